/*
 * Comment binder with the same signature as CommentBinder that leaves the holder unchanged.
 */
package com.lannerio.clouddisk.view.home

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CommentEntity

internal object CommentNoOpBinder : (BaseViewHolder, CommentEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: CommentEntity) {
    }
}
