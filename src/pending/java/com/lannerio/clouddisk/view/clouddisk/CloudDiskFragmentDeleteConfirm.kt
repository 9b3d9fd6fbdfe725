/*
 * Builds a delete-confirm callback for one CloudDiskFragment; the selection is read when the
 * callback runs, not when it is built, so changes made in between are included.
 */
package com.lannerio.clouddisk.view.clouddisk

//弹框 -> 确认删除
private fun CloudDiskFragmentDeleteConfirm(fragment: CloudDiskFragment) : () -> Unit{
    // Deletion runs on the current selection whether it is empty or holds many items.
    return {
        //删除不区分单个或者多个文件夹以及文件
        val list = fragment.selectedData

        fragment.showProgress()
        fragment.delete(list)
        // Hides the control bar right away, without waiting for the delete result.
        fragment.showControlView(false)
    }
}
