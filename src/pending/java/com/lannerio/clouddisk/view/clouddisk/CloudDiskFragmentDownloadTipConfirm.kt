/*
 * Builds a callback bound to one fragment and one file; each call queues that file through
 * fragment.download before the toast is shown.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

private fun CloudDiskFragmentDownloadTipConfirm(fragment: CloudDiskFragment, file: FileEntity): () -> Unit {
    // The toast only confirms the task was queued, not that the download finished.
    return {
        fragment.download(file)
        showToast(fragment.getString(R.string.text_download_queue_added))
    }
}
