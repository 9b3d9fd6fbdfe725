/*
 * Click handler for the second fixed expiry option. It shows only that option's check mark and
 * puts its label into both tvTime and tvShareTime. It then switches from the expiry picker back to
 * the share layout and restores the share title.
 */
package com.lannerio.clouddisk.utils

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible

internal class ShareTime99Select(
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
        ivShareTime30.gone()
        ivShareTime99.visible()
        ivShareTimeCustom.gone()
        tvTime.setText(R.string.text_share_aging_99)
        tvShareTime.setText(R.string.text_share_aging_99)
        // This option stores 0 in shareDays, while the 30-day option stores 30 and the custom
        // option stores a computed count.
        share.shareDays = 0
        tvShareTo.setText(R.string.text_share)
        llShare.visible()
        llShareTimeSelect.gone()
    }
}
