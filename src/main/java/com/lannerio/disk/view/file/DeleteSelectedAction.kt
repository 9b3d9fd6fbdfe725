/*
 * Callback that deletes all currently selected entries after showing progress, then returns the
 * fragment from multi-select to single-select mode.
 */
package com.lannerio.disk.view.file

import com.lannerio.clouddisk.entity.FileEntity

internal class DeleteSelectedAction(private val fragment: DiskFileFragment) : () -> Unit {
    override fun invoke() {
        val list: List<FileEntity> = fragment.getSelectedData()
        fragment.showProgress()
        fragment.delete(list)
        fragment.backToSingleSelectModel()
    }
}
