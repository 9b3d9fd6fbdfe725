/*
 * Passes the file captured at construction to the fragment's download, then shows a fixed toast
 * message.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.showToast

class InitViewDownloadAction(private val fragment: CloudDiskSearchSecondFragment, private val file: FileEntity) : () -> Unit {

    override fun invoke() {
        fragment.download(file)
        showToast("已加入到下载队列")
    }
}
