/*
 * Works as a callback taking the new name for one file. It schedules hiding the keyboard, shows
 * progress, renames through the search activity, then returns to single-select mode.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.text.TextUtils
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.postDelay

class ShowOneFileDialogRename(private val searchActivity: CloudDiskSearchActivity, private val file: FileEntity) :
    (String) -> Unit {
    override fun invoke(it: String) {
        searchActivity.postDelay(200) { searchActivity.hideKeyboard() }
        searchActivity.showProgress()
        // Folders and files without a suffix take the input unchanged; otherwise input "report"
        // with suffix "pdf" becomes "report.pdf".
        if (TextUtils.isEmpty(file.suffix) || file.isFolder != 0) {
            searchActivity.rename(file, it)
        } else {
            searchActivity.rename(file, "$it.${file.suffix}")
        }
        searchActivity.backToSingleSelectModel()
    }

}
