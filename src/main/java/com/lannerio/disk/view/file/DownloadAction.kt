/*
 * Callback that passes one file to the fragment's download method, then shows a toast saying it
 * joined the download queue.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

internal class DownloadAction(
    private val fragment: DiskFileFragment,
    private val file: FileEntity,
) : () -> Unit {
    override fun invoke() {
        fragment.download(file)
        // The toast is shown as soon as download returns, without checking any result.
        fragment.getString(com.lannerio.clouddisk.R.string.text_download_queue_added).showToast()
    }
}
