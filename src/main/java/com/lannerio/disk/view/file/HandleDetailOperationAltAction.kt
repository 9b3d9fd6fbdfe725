/*
 * Two-argument callback with the same behaviour: passes the operation type and file unchanged to
 * the fragment's detail handler.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity

internal class HandleDetailOperationAltAction(private val fragment: DiskFileFragment) : (String, FileEntity) -> Unit {
    override fun invoke(type: String, item: FileEntity) {
        fragment.handleFileDetailOperation(type, item)
    }
}
