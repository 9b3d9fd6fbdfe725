/*
 * Sets a row's text to the file name; the row at position 0 shows the bare name, later rows prefix
 * it with "/ ".
 */
package com.lannerio.disk.view.file

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FileEntity

internal object FileItemBinder : (BaseViewHolder, FileEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FileEntity) {
        holder.setText(
            com.lannerio.clouddisk.release.R.id.textView1,
            if (holder.layoutPosition == 0) item.fileName.toString() else "/ ${item.fileName}"
        )
    }
}
