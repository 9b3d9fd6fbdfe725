/*
 * Gathers the adapter's files whose check state is set, then shows progress, deletes them through
 * the fragment and hides the selection controls; with no adapter or data, an empty list is still
 * sent.
 */
package com.lannerio.clouddisk.view.box

import com.lannerio.clouddisk.entity.FileEntity

internal class BoxFragmentDeleteSelectedAction(
    private val fragment: BoxFragment
) : () -> Unit {
    override fun invoke() {
        val deleteFileList = mutableListOf<FileEntity>()
        // mCheckStates must line up with adapter positions.
        fragment.gridAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (fragment.mCheckStates[index]) {
                deleteFileList.add(fileEntity)
            }
        }

        fragment.showProgress()
        fragment.delete(deleteFileList)
        fragment.showControlView(false)

    }
}
