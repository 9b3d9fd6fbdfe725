/*
 * Click handler that opens the expiry picker. It switches tvShareTo to the expiry heading, hides
 * llShare, shows llShareTimeSelect and clears tvTime until an option handler fills it in again.
 */
package com.lannerio.clouddisk.utils

import android.widget.LinearLayout
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible

internal class ShareToAgingSelect(
    private val tvShareTo: TextView,
    private val llShare: LinearLayout,
    private val llShareTimeSelect: LinearLayout,
    private val tvTime: TextView,
) : Function1<LinearLayout, Unit> {
    override fun invoke(it: LinearLayout) {
        tvShareTo.setText(R.string.text_share_aging)
        llShare.gone()
        llShareTimeSelect.visible()
        tvTime.text = ""
    }
}
