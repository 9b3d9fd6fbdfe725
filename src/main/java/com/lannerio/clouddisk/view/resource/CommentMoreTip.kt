/*
 * Popup shown from a comment's "more" button that offers delete and report.
 */
package com.lannerio.clouddisk.view.resource

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting

class CommentMoreTip(
    private val item: CommentEntry,
    private val fragment: BBSDetailFragment,
    private val position: Int,
    anchorView: View
) : TransformersTip(anchorView, R.layout.dialog_bbs_comment_list_more_layout) {

    override fun initView(contentView: View) {
        // The label shows whether this comment has already been reported.
        contentView.findViewById<TextView>(com.lannerio.clouddisk.release.R.id.tvReport)
            .setText(if (item.isReport) R.string.text_reported else R.string.text_report)
        val deleteLayout = contentView.findViewById<LinearLayout>(R.id.llDelete)
        val currentBbsEntry = fragment.currentBbsEntry
        // Delete is visible when the signed-in user wrote either the post or the comment.
        deleteLayout.visibility(
            TextUtils.equals(
                currentBbsEntry?.userId,
                GlobalSetting.userId
            ) || TextUtils.equals(item.userId, GlobalSetting.userId)
        )
        // The tip passes itself in so the action can close it once the request is sent.
        deleteLayout.onClick(
            action = DeleteCommentAction(fragment, item, this@CommentMoreTip)
        )
        contentView.findViewById<LinearLayout>(R.id.llReport)
            .onClick(action = ReportCommentAction(item, this, position, fragment))
    }
}
