/*
 * Zero-argument callback that hides the fragment's soft keyboard when invoked.
 */
package com.lannerio.disk.view.file

import com.lannerio.framework.core.ext.keybord.hideKeyboard

internal class HideKeyboardAction(private val fragment: DiskFileFragment) : () -> Unit {
    override fun invoke() {
        fragment.hideKeyboard()
    }
}
