/*
 * A fun interface: a lambda of (view, position) can implement it.
 */
package com.lannerio.clouddisk.widget.like

/**
 * A view inside a list item was tapped; the listener tells them apart by [View.getId].
 */
fun interface OnViewClickListener {
    fun onClick(view: android.view.View, position: Int)
}
