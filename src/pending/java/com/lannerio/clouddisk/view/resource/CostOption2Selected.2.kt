package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

/**
 *选择服务费方式2
 */
internal class CostOption2Selected(
    private val fragment: QuestionFeedbackFragment,
    private val tvCost2: TextView,
    private val tvCost1: TextView,
    private val tvCost3: TextView
) : (TextView) -> Unit {
    /**
     * Marks option 2 as selected, highlighting its view and resetting the other two;
     * costSelectIndex 2 matches this highlighted view.
     */
    override fun invoke(p1: TextView) {
        fragment.costSelectIndex = 2
        tvCost2.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
        tvCost1.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
        tvCost3.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
    }
}
