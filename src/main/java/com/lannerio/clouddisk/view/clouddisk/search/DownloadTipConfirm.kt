package com.lannerio.clouddisk.view.clouddisk.search

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

/**
 * Confirm of the "same file is downloading" tip: queues the file again and says so.
 */
internal class DownloadTipConfirm(
    private val activity: CloudDiskSearchActivity,
    private val file: FileEntity
) : () -> Unit {
    /**
     * Runs when the user confirms queuing a file whose name matches an unfinished download: it
     * queues this exact file through the activity, then shows the queued toast.
     */
    override fun invoke() {
        activity.download(file)
        activity.showToast(activity.getString(R.string.text_download_queue_added))
    }
}
