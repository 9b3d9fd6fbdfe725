/*
 * SegmentTabLayout and SlidingTabLayout call these after a tap, passing the tab's zero-based
 * position.
 */
package com.lannerio.clouddisk.widget.tablayout.listener

/**
 * Told when a tab of a tab strip is tapped: onTabSelect for another tab than the current one,
 * onTabReselect for the current one.
 */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
