/*
 * Applies a custom service fee typed by the user. It stores the text on the host and sets the
 * index to -1, so no preset counts as chosen. It then gives all three preset buttons the plain
 * grey background.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

internal class CostCustomSelected(
        private val fragment: CostSelectHost,
        private val tvCost3: TextView,
        private val tvCost2: TextView,
        private val tvCost1: TextView

) : (String) -> kotlin.Unit {
    override fun invoke(cost: String) {
        fragment.costStr = cost
        fragment.costSelectIndex = -1
        tvCost3.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
        tvCost2.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
        tvCost1.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
    }
}

/** A publish screen with the service-fee choice (PublishBBSFragment, QuestionFeedbackFragment). */
interface CostSelectHost {
    /**
     * 1, 2 or 3 marks a preset option; -1 marks a custom fee.
     */
    var costSelectIndex: Int
    var costStr: String
}
