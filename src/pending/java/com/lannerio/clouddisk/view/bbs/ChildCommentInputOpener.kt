/*
 * Click handler for a child comment that raises the soft keyboard on the dialog's comment field
 * and records that comment as the fragment's current reply target.
 */
package com.lannerio.clouddisk.view.bbs

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CommentEntry
import com.timmy.tdialog.base.BindViewHolder

class ChildCommentInputOpener(private val fragment: BBSDetailFragment, private val viewHolder: BindViewHolder) : ((BaseViewHolder, CommentEntry) -> Unit) {
    override fun invoke(helper: BaseViewHolder, item: CommentEntry) {
        (fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(viewHolder.itemView?.findViewById(
            R.id.et_comment), InputMethodManager.SHOW_IMPLICIT)
        // Kept until CommentKeyBoardListener clears it when the keyboard hides.
        fragment.currentChildCommentEntry = item
    }
}
