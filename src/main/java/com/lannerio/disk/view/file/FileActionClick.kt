/*
 * Click handler for a file's action icon that branches on the view model's current parent id: in
 * the recycle bin it opens a restore-or-delete dialog, otherwise it shows progress and requests
 * that file's details.
 */
package com.lannerio.disk.view.file

import android.widget.ImageView

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.utils.DialogUtils

internal class FileActionClick(
    private val fragment: DiskFileFragment,
    private val item: FileEntity
) : (ImageView) -> Unit {
    /**
     * The clicked ImageView is not used; only the view model's parent id and the stored item
     * decide what happens.
     */
    override fun invoke(it: ImageView) {
        if (fragment.mViewModel.searchParentId == "-1") {
            // 回收站
            DialogUtils.showRecycleBinOperationDialog(
                fragment.baseActivity,
                RecoverDeleteAction(fragment, item),
                ConfirmDeleteAction(fragment, item)
            )
        } else {
            fragment.showProgress()
            fragment.mViewModel.fileDetail(hashMapOf("id" to item.id))
        }
    }
}
