/*
 * Builds its segments from an array of titles as TextViews inside a LinearLayout. A tap on a
 * segment sets currentTab, whose setter restyles every segment, and then tells the listener.
 * Setting currentTab from code restyles the segments without telling the listener.
 */
package com.lannerio.clouddisk.widget.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lannerio.clouddisk.widget.tablayout.listener.OnTabSelectListener

/**
 * A segmented control of fixed titles: one equal-width segment per title; a tap selects it and
 * tells the listener, the selected segment shows selected.
 */
class SegmentTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var tabSelectListener: OnTabSelectListener? = null

    /** The selected segment. */
    var currentTab: Int = 0
        set(value) {
            field = value
            updateTabSelection(value)
        }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        tabSelectListener = listener
    }

    fun setTabData(titles: Array<String>) {
        removeAllViews()
        // Each call replaces all segments. currentTab is kept, so with fewer titles than before it
        // may point past the last segment, and then no segment shows selected.
        titles.forEachIndexed { i, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener {
                if (currentTab != i) {
                    currentTab = i
                    tabSelectListener?.onTabSelect(i)
                } else {
                    tabSelectListener?.onTabReselect(i)
                }
            }
            // Zero width with weight 1 shares the width equally: three titles in 300 px get 100 px
            // each.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        updateTabSelection(currentTab)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
