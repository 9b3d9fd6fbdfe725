/*
 * Shows a pop-up menu anchored to a comment, with delete and report actions. The host fragment
 * must be both a lazy list fragment and a CommentHost, so it supplies the progress indicator,
 * activity, current post and view model. The comment supplies the ids and the report state.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting

/** A post detail screen (cloud resource or forum post) whose comments DeleteCommentTip acts on. */
interface CommentHost {
    val currentBbsEntry: BBSEntity?
    val mBBSViewModel: BBSViewModel
}

class DeleteCommentTip<F>(
    anchorView: View?,
    private val item: CommentEntry,
    private val fragment: F,
    private val position: Int,
) : TransformersTip(
    anchorView,
    R.layout.dialog_bbs_comment_list_more_layout
) where F : BaseLazyListFragment, F : CommentHost {

    init {
        // TransformersTip calls initView from its constructor, before item and fragment are set here.
        bind(contentView)
    }

    override fun initView(contentView: View) {}

    private fun bind(contentView: View) {
        contentView.apply {
            // The label follows the stored report flag, so an already reported comment shows the
            // reported text instead of the report prompt.
            findViewById<TextView>(com.lannerio.clouddisk.release.R.id.tvReport).setText(
                if (item.isReport) {
                    R.string.text_reported
                } else {
                    R.string.text_report
                }
            )

            // Delete shows for the post's author or the comment's author. TextUtils.equals counts
            // two nulls as equal, so a null post user id matches a null signed-in id.
            findViewById<LinearLayout>(R.id.llDelete).let {
                it.visibility(
                    TextUtils.equals(fragment.currentBbsEntry?.userId, GlobalSetting.userId) ||
                        TextUtils.equals(item.userId, GlobalSetting.userId)
                )
                it.onClick {
                    // Progress shows before the delete request goes through the host's view model,
                    // and the pop-up closes at once instead of waiting for a result.
                    fragment.showProgress()
                    fragment.mBBSViewModel.delComment(item.id)
                    dismissTip()
                }
            }
            findViewById<View>(R.id.llReport).onClick {
                // An already reported comment only gets a toast and the pop-up stays open.
                // Otherwise the report dialog opens for this comment id and list position, and the
                // pop-up closes.
                if (item.isReport) {
                    showToast(this@DeleteCommentTip.getString(R.string.text_comments_no_longer_accepted_for_report))
                } else {
                    ReportDialogFragment.newInstance(
                        commentId = item.id,
                        position = position)
                        .show(fragment.baseActivity as FragmentActivity)
                    dismissTip()
                }

            }
        }


    }
}
