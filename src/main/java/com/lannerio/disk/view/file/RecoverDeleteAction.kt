/*
 * Zero-argument callback that shows progress, then asks the view model to restore one deleted
 * entry by its id.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity

internal class RecoverDeleteAction(
    private val fragment: DiskFileFragment,
    private val item: FileEntity,
) : () -> Unit {
    override fun invoke() {
        fragment.showProgress()
        // The id is sent as a one-element list under the "ids" key.
        fragment.mViewModel.recoverDelete(hashMapOf("ids" to mutableListOf(item.id)))
    }
}
