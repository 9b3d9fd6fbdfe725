/*
 * Renames a file to the name the user typed, adding the original suffix back for files that have
 * one, and then leaves multi-select mode.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.text.TextUtils

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.postDelay

import com.lannerio.framework.core.ext.keybord.hideKeyboard

private class RenameFileAction(private val activity: CloudDiskSearchActivity, private val file: FileEntity) :
    ((it: String) -> Unit) {
    override fun invoke(it: String) {
        // Keyboard hiding is queued with a delay of 200. Showing progress and renaming run before
        // it.
        activity.postDelay(200) {
            activity.hideKeyboard()
        }
        activity.showProgress()
        // The suffix is re-added only when suffix is non-empty and isFolder is 0. For example,
        // input "notes" with suffix "txt" becomes "notes.txt".
        if (!TextUtils.isEmpty(file.suffix) && file.isFolder == 0) {
            activity.rename(file, "$it.${file.suffix}")
        } else {
            // A folder, or a file with an empty suffix, keeps the typed text exactly as entered.
            activity.rename(file, it.toString())
        }
        activity.backToSingleSelectModel()
    }
}
