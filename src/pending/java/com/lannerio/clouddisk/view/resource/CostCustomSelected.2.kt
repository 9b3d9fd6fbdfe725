package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

/**
 *选择自定义服务费
 */
internal class CostCustomSelected(
    private val fragment: QuestionFeedbackFragment,
    private val tvCost3: TextView,
    private val tvCost2: TextView,
    private val tvCost1: TextView
) : (String) -> Unit {
    /**
     * A custom amount stores the text and sets index -1, so none of the three preset views stays
     * highlighted.
     */
    override fun invoke(it: String) {
        fragment.costStr = it
        fragment.costSelectIndex = -1
        tvCost3.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
        tvCost2.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
        tvCost1.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
    }
}
