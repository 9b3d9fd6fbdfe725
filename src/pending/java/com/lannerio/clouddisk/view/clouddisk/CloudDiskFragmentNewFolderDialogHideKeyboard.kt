/*
 * Wraps fragment.hideKeyboard in a no-argument callback, so a dialog can run it as a plain action.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.framework.core.ext.keybord.hideKeyboard

private fun CloudDiskFragmentNewFolderDialogHideKeyboard(fragment: CloudDiskFragment): () -> Unit {
    // Hides the keyboard when the new-folder dialog closes.
    return { fragment.hideKeyboard() }
}
