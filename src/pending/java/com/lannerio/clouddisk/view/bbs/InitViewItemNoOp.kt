/*
 * Item bind callback for file entries that leaves the row unchanged.
 */
package com.lannerio.clouddisk.view.bbs

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FileEntity

object InitViewItemNoOp : ((BaseViewHolder, FileEntity) -> Unit){
    override fun invoke(helper: BaseViewHolder, item: FileEntity) {

    }
}
