/*
 * Click handler for the report entry: it shows a toast for comments already reported; otherwise it
 * opens the report dialog with the comment id and list position and closes the popup.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.showToast

class ReportCommentAction(
    private val item: CommentEntry,
    private val tip: CommentMoreTip,
    private val position: Int,
    private val fragment: BBSDetailFragment
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        // In the already-reported branch the popup stays open.
        if (item.isReport) {
            tip.getString(R.string.text_comments_no_longer_accepted_for_report).showToast()
        } else {
            ReportDialogFragment.newInstance(
                commentId = item.id,
                position = position
            ).show(fragment.baseActivity as FragmentActivity)
            tip.dismissTip()
        }
    }
}
