/*
 * Zero-argument callback that shows progress, then asks the view model to permanently delete one
 * file.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity

internal class ConfirmDeleteAction(
    private val fragment: DiskFileFragment,
    private val item: FileEntity,
) : () -> Unit {
    override fun invoke() {
        fragment.showProgress()
        // The request body holds the item's id as a one-element list under the "ids" key.
        fragment.mViewModel.confirmDelete(hashMapOf("ids" to mutableListOf(item.id)))
    }
}
