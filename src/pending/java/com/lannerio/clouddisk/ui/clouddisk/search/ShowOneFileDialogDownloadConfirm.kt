/*
 * Confirm callback for a single-file download prompt that passes the captured file to the
 * fragment's download method. It then shows a toast saying the file was queued.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

internal class ShowOneFileDialogDownloadConfirm(
    private val fragment: CloudDiskSearchSecondFragment,
    private val item: FileEntity
) : Function0<Unit> {

    override fun invoke() {
        fragment.download(item)
        // The toast is shown right after download is called, without checking any outcome.
        showToast(fragment.getString(R.string.text_download_queue_added))
    }
}
