/*
 * Callback that deletes one file by wrapping it in a single-element list, showing progress, and
 * handing the list to the fragment's list-based delete.
 */
package com.lannerio.disk.view.file

import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.entity.FileEntity

internal class DeleteItemAction(
    private val item: FileEntity,
    private val fragment: DiskFileFragment,
) : () -> Unit {
    override fun invoke() {
        val list = Lists.newArrayList(item)
        fragment.showProgress()
        fragment.delete(list)
    }
}
