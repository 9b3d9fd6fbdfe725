package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.framework.core.ext.keybord.hideKeyboard

private fun CloudDiskFragmentShowOneFileDialog1_2_2_1_7_1_1_1(fragment: CloudDiskFragment): () -> Unit {
    return {
        // Hides the soft keyboard when this dialog is closed.
        fragment.hideKeyboard()
    }
}
