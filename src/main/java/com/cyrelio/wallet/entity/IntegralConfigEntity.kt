package com.cyrelio.wallet.entity

/** Which points operations the wallet offers. */
data class IntegralConfigEntity(
    val isRechargeEnable: Boolean = false,
    val isWithdrawalEnable: Boolean = false,
    val isTransferEnable: Boolean = false
)
