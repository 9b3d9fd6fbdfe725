/*
 * Turns a bill's price text into display form; text that does not parse as a number comes back
 * exactly as given.
 */
package com.cyrelio.wallet.view

/**
 * Amount text for the bill rows.
 */
object RequestUtils {

    /** A price without trailing zeros: "12.50" gives "12.5", "3.00" gives "3"; no price gives "0". */
    fun priceDesc(price: String?): String {
        if (price.isNullOrBlank()) return "0"
        return price.toBigDecimalOrNull()?.let {
            if (it.signum() == 0) "0" else it.stripTrailingZeros().toPlainString()
        } ?: price
    }
}
