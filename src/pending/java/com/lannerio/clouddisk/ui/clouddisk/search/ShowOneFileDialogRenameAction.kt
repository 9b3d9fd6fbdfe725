/*
 * Applies a name typed into a dialog to the captured file by scheduling keyboard hiding, showing
 * progress, and asking the fragment to rename. Afterwards the fragment returns to single-select
 * mode.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.text.TextUtils
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.postDelay

internal class ShowOneFileDialogRenameAction(
    private val fragment: CloudDiskSearchSecondFragment,
    private val item: FileEntity
) : Function1<String, Unit> {

    override fun invoke(newName: String) {
        // The keyboard is hidden on a 200 ms delayed post, so the steps below run first; if
        // baseActivity is null, nothing is hidden.
        fragment.postDelay(200L) {
            fragment.baseActivity?.apply { this.hideKeyboard() }
        }
        fragment.showProgress()
        // Files keep their original extension; folders are renamed as entered
        if (!TextUtils.isEmpty(item.suffix) && item.isFolder == 0)
            fragment.rename(item, "$newName.${item.suffix}")
        else fragment.rename(item, newName)
        fragment.backToSingleSelectModel()
    }
}
