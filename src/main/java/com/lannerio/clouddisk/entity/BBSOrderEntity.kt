/*
 * Holds an order's payment state and turns its whole-number pay price into a two-decimal display
 * string.
 */
package com.lannerio.clouddisk.entity

import java.math.BigDecimal
import java.text.DecimalFormat

data class BBSOrderEntity(
    val orderId: String = "",
    val isPay: Boolean = false,
    val payPrice: Long = 0,
    val totalPrice: Long = 0
) {
    /**保留2位小数
     */
    fun getFormatPrice(): String {
        // Dividing by 100 always terminates: payPrice 1234 gives 12.34, and 5 gives "0.05".
        var  result = BigDecimal(payPrice).divide(BigDecimal(100))
        return DecimalFormat("0.00").format(result)
    }
}
