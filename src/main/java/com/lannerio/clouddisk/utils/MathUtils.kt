/*
 * Rounds through the double's printed digits, so sciCal(2.345, 2) gives 2.35 rather than the 2.34
 * its exact binary value would round to.
 */
package com.lannerio.clouddisk.utils

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtils {
    /** [value] rounded half-up to [digits] decimal places. */
    fun sciCal(value: Double, digits: Int): Double =
        BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toDouble()
}
