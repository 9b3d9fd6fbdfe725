/*
 * Provides a file-item bind callback that ignores its holder and item and changes nothing.
 */
package com.lannerio.clouddisk.view.resource

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FileEntity

/**
 * No-op bind for file items.
 */
internal object ViewFileItemBindAction {
    operator fun invoke(holder: BaseViewHolder, item: FileEntity) = Unit
}
