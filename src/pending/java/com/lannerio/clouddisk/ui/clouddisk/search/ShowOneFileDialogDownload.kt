/*
 * Works as a callback that asks the search activity to download one file, then tells the user it
 * was queued.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

class ShowOneFileDialogDownload(private val searchActivity: CloudDiskSearchActivity, private val file: FileEntity) :
    () -> Unit {
    override fun invoke() {
        searchActivity.download(file)
        // The toast text comes from a string resource, so it follows the app's locale.
        showToast(searchActivity.getString(R.string.text_download_queue_added))
    }

}
