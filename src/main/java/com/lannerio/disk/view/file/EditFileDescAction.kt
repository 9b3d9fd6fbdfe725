/*
 * Two-argument callback that shows progress and saves a file's new description through the view
 * model.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity

internal class EditFileDescAction(private val fragment: DiskFileFragment) : (String?, FileEntity) -> Unit {
    override fun invoke(desc: String?, item: FileEntity) {
        fragment.showProgress()
        // A null description is sent as an empty string.
        fragment.mViewModel.editFileDesc(item.id, desc.orEmpty())
    }
}
