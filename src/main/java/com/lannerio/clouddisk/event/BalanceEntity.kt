/*
 * Holds an account's balances, income, spending and frozen amounts as whole numbers and turns some
 * of them into two-decimal display strings.
 */
package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.utils.MathUtils
import java.math.BigDecimal
import java.text.DecimalFormat

data class BalanceEntity(
        val balance: Long,
        val balance6: Long,
        val expend6: Long,
        val expend: Long,
        val freeze: Long,
        val frozenAmount: Long,
        val freeze6: Long,
        val income: Long,
        val income6: Long,
        val integralBalance: Long,
        val integralFrozen: Long,
        val integralIncome: Long,
        val integralExpend: Long,
        val userId: String?
) {
    fun getFormatBalance6(): String {
        // balance6 is scaled down by one million, so 2500000 becomes 2.5 before sciCal is applied.
        val result = BigDecimal(balance6).divide(BigDecimal(1000000))
        return DecimalFormat("0.00").format(
            BigDecimal(MathUtils.sciCal(result.toDouble(), 2))
        )
    }

    /**
     * Divides by 100, so a balance of 12345 formats as 123.45.
     */
    fun getFormatBalance(): String {
        return DecimalFormat("0.00").format(
            BigDecimal(balance).divide(BigDecimal(100))
        )
    }

    /**
     * Sums balance and frozenAmount before scaling, e.g. 1000 plus 250 gives 12.50.
     */
    fun getFormatTotalBalance(): String {
        return DecimalFormat("0.00").format(
            BigDecimal(balance + frozenAmount).divide(BigDecimal(100))
        )
    }

    fun getFormatExpend(): String {
        return DecimalFormat("0.00").format(
            BigDecimal(expend).divide(BigDecimal(100))
        )
    }

    /**
     * Formats frozenAmount, not the freeze field.
     */
    fun getFormatFreeze(): String {
        return DecimalFormat("0.00").format(
            BigDecimal(frozenAmount).divide(BigDecimal(100))
        )
    }

    /**
     * Same divide-by-100 scaling as the other formatters; income 5 gives 0.05.
     */
    fun getFormatIncom(): String {
        return DecimalFormat("0.00").format(
            BigDecimal(income).divide(BigDecimal(100))
        )
    }
}
