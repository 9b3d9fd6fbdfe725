/*
 * Click handler that shows progress, asks the view model to delete the comment, then closes the
 * popup.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.LinearLayout
import com.lannerio.clouddisk.entity.CommentEntry

class DeleteCommentAction(
    private val fragment: BBSDetailFragment,
    private val item: CommentEntry,
    private val tip: CommentMoreTip
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        fragment.showProgress()
        fragment.mBBSViewModel.delComment(item.id)
        tip.dismissTip()
    }
}
