/*
 * Reuses the monthly bill list, asking only for the withdraw category under a withdrawal title.
 */
package com.cyrelio.wallet.view

import com.lannerio.clouddisk.R

/**
 * The cash account's withdrawals of the current month.
 */
class BillDetailsWithdrawFragment : IncomeAndExpenditureFragment() {
    override val category = "withdraw"
    override val titleRes = R.string.text_withdraw_deposit
}
