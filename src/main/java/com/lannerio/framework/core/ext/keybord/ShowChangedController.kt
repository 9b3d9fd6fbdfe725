/*
 * Tracks the last keyboard visibility and height read through a view, and calls the callback only
 * when either value differs from the previous update.
 */
package com.lannerio.framework.core.ext.keybord

import android.view.View

/**
 * Class for Keyboard show change event control.
 *
 */
class ShowChangedController(
    private val onShowChanged: (isShown: Boolean, height: Int) -> Unit
) {
    /**
     * Null until the first update, so the first call to update always fires the callback, even
     * when the keyboard is hidden.
     */
    private var shown: Boolean? = null
    private var inAppHeight: Int = 0
    fun update(anyView: View) {
        val isShown = anyView.isKeyboardShown
        val height = anyView.keyboardHeight
        if (isShown != shown || height != inAppHeight) {
            this.shown = isShown
            this.inAppHeight = height
            onShowChanged(isShown, height)
        }
    }
}
