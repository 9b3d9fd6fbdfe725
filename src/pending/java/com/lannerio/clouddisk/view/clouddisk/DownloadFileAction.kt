/*
 * Hands one file to the activity's download method and then shows a fixed toast message.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

private class DownloadFileAction(private val activity: CloudDiskSearchActivity, private val file: FileEntity) :
    (() -> Unit) {
    override fun invoke() {
        activity.download(file)
        // The toast is shown right after download is called and does not depend on its outcome.
        showToast("已加入到下载队列")
    }
}
