/*
 * Builds a callback that captures the fragment and calls its hideKeyboard extension on each run.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.framework.core.ext.keybord.hideKeyboard

private fun CloudDiskFragmentRenameDialogHideKeyboard(fragment: CloudDiskFragment): () -> Unit {
    return {
        // Hides the soft keyboard when this dialog is closed.
        fragment.hideKeyboard()
    }
}
