/*
 * Hides the soft keyboard through the fragment's baseActivity; when that is null, nothing happens.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.framework.core.ext.keybord.hideKeyboard

class ShowOneFileDialogHideKeyboardAction(private val fragment: CloudDiskSearchSecondFragment) : () -> Unit {
    override fun invoke() {
        fragment.baseActivity?.let {
            it.hideKeyboard()
        }
    }
}
