/*
 * Selects preset fee option 3. It records index 3 and highlights the first TextView argument,
 * tvCost3. The other two buttons go plain, and costStr keeps its previous value.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

internal class CostOption3Selected(
        private val fragment: CostSelectHost,
        private val tvCost3: TextView,
        private val tvCost2: TextView,
        private val tvCost1: TextView

) : (TextView) -> kotlin.Unit {
    override fun invoke(p1: TextView) {
        fragment.costSelectIndex = 3
        tvCost3.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
        tvCost2.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
        tvCost1.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
    }
}
