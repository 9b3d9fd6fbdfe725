/*
 * Passes the file captured at construction to the fragment's download; unlike the other download
 * action, it shows no toast.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.FileEntity

class ShowOneFileDialogDownloadAction(private val fragment: CloudDiskSearchSecondFragment, private val file: FileEntity) : () -> Unit {
    override fun invoke() {
        fragment.download(file)
    }
}
