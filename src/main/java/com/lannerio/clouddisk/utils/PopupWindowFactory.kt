/*
 * Builds a focusable, wrap-content PopupWindow around the given view once, at construction. The
 * show and dismiss methods forward to it, and the window is also exposed for direct use.
 */
package com.lannerio.clouddisk.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup window around a given view, closed by a touch outside it.
 */
class PopupWindowFactory(context: Context?, view: View) {

    val popupWindow = PopupWindow(
        view,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    ).apply {
        // A background drawable lets the window take outside touches and close on them.
        // Transparent keeps the view's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        popupWindow.showAtLocation(parent, gravity, x, y)
    }

    fun showAsDropDown(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
