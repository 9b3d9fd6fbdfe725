/*
 * Renames the captured file to the entered name: it schedules keyboard hiding via postDelay(200),
 * shows progress, renames, then returns the fragment to single-select mode.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.text.TextUtils

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.postDelay

class ShowOneFileDialogRenameAction(private val fragment: CloudDiskSearchSecondFragment, private val file: FileEntity) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.postDelay(200, ShowOneFileDialogHideKeyboardAction(fragment))
        fragment.showProgress()
        //不是文件夹，并且有后缀
        if (!TextUtils.isEmpty(file.suffix) && file.isFolder == 0) {
            fragment.rename(file, "$it.${file.suffix}")
        } else {
            fragment.rename(file, "$it")
        }
        fragment.backToSingleSelectModel()
    }
}
