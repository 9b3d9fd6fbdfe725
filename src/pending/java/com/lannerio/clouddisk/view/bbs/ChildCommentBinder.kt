/*
 * Adapter bind callback that hands each child comment row to the fragment's handleChildBind,
 * always passing 1 as the third argument.
 */
package com.lannerio.clouddisk.view.bbs

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CommentEntry

class ChildCommentBinder(private val fragment: BBSDetailFragment): ((BaseViewHolder, CommentEntry) -> Unit) {
    override fun invoke(helper: BaseViewHolder, item: CommentEntry) {
        fragment.handleChildBind(helper, item, 1)
    }
}
