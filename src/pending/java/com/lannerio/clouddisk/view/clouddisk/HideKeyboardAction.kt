/*
 * When invoked, hides the soft keyboard for the activity it holds.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.framework.core.ext.keybord.hideKeyboard

private class HideKeyboardAction(private val activity:CloudDiskSearchActivity):(()->Unit) {
    override fun invoke() {
        activity.hideKeyboard()
    }
}
