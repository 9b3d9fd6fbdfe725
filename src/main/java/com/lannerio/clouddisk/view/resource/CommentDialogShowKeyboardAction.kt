/*
 * Opens the keyboard on the dialog's comment field and records the tapped comment in the fragment.
 */
package com.lannerio.clouddisk.view.resource

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.framework.core.utils.keyboardx.KeyboardX
import com.timmy.tdialog.base.BindViewHolder

/**
 * Opens the keyboard for child-comment input.
 */
internal class CommentDialogShowKeyboardAction(
    private val fragment: BBSDetailFragment,
    private val viewHolder: BindViewHolder
) {
    operator fun invoke(holder: BaseViewHolder, item: CommentEntry) {
        val keyboardX: KeyboardX = fragment.keyboardX
        // The field comes from the dialog's view holder, not the list row holder passed in.
        keyboardX.showKeyboard(viewHolder.itemView.findViewById<View>(R.id.et_comment))
        fragment.currentChildCommentEntry = item
    }
}
