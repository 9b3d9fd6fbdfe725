/*
 * Two-argument callback that passes an operation type and a file unchanged to the fragment's
 * file-detail operation handler.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity

internal class HandleDetailOperationAction(private val fragment: DiskFileFragment) : (String, FileEntity) -> Unit {
    override fun invoke(type: String, item: FileEntity) {
        fragment.handleFileDetailOperation(type, item)
    }
}
