/*
 * Describes one paid membership option and gives a two-decimal display form of its amount.
 */
package com.lannerio.clouddisk.entity

import java.math.BigDecimal
import java.text.DecimalFormat

data class PayMemberChannelEntity(
    val amount: Int= 0,
    val integral: Int= 0,
    val pay_content: String?,
    val pay_name: String?,
    val pay_type: String?
){
    val formatPrice: String
        get() {
            // amount is shown as-is with two decimals, so 30 becomes "30.00". No division by 100
            // is applied.
            val p = BigDecimal(amount)
            val dF = DecimalFormat("0.00")
            return dF.format(p)
        }

}
