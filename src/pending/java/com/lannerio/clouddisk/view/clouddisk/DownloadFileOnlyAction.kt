/*
 * Hands one file to the activity's download method and gives no further feedback.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.FileEntity

private class DownloadFileOnlyAction(private val activity: CloudDiskSearchActivity, private val file: FileEntity) :
    (() -> Unit) {
    override fun invoke() {
        activity.download(file)
    }
}
