/*
 * A confirm callback that remembers one screen and one file, so every invocation queues the same
 * file on that screen.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

/**
 * Queues the file for download, then shows a toast confirming it was added.
 */
class DownloadTipConfirm(private val searchActivity: CloudDiskSearchActivity, private val file: FileEntity) :
    () -> Unit {
    override fun invoke() {
        // download runs first, so the toast appears only after the queue call returns.
        searchActivity.download(file)
        // The toast only reports queuing, not that the download finished.
        showToast(searchActivity.getString(R.string.text_download_queue_added))
    }

}
