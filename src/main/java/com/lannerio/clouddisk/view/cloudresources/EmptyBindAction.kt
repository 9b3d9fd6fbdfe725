/*
 * A single shared bind callback for file rows that does nothing; both the holder and the item are
 * ignored.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FileEntity

/**
 * @Description 空实现 不做任何绑定处理
 */
object EmptyBindAction : (BaseViewHolder, FileEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FileEntity) {
        // 不需要处理
    }
}
