/*
 * Click handler for the 30-day expiry option. It shows only the 30-day check mark, writes the
 * 30-day label into both tvTime and tvShareTime, and sets shareDays to 30 on the shared entity. It
 * then switches from the expiry picker back to the share layout and restores the share title.
 */
package com.lannerio.clouddisk.utils

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible

internal class ShareTime30Select(
    private val ivShareTime30: ImageView,
    private val ivShareTime99: ImageView,
    private val ivShareTimeCustom: ImageView,
    private val tvTime: TextView,
    private val tvShareTime: TextView,
    private val share: OnShareEntity,
    private val tvShareTo: TextView,
    private val llShare: LinearLayout,
    private val llShareTimeSelect: LinearLayout
) : Function1<LinearLayout, Unit> {
    override fun invoke(it: LinearLayout) {
        ivShareTime30.visible()
        ivShareTime99.gone()
        ivShareTimeCustom.gone()
        tvTime.setText(R.string.text_share_aging_30)
        tvShareTime.setText(R.string.text_share_aging_30)
        share.shareDays = 30
        tvShareTo.setText(R.string.text_share)
        llShare.visible()
        llShareTimeSelect.gone()
    }
}
