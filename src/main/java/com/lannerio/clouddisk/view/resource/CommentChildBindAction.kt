/*
 * Delegates a child-comment row bind to the detail fragment's handleChildBind, always passing 1 as
 * the third argument.
 */
package com.lannerio.clouddisk.view.resource

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CommentEntry

/** Binding action for child comment.*/
internal class CommentChildBindAction(private val fragment: BBSDetailFragment) {

    operator fun invoke(holder: BaseViewHolder, item: CommentEntry) {
        fragment.handleChildBind(holder, item, 1)
    }
}
