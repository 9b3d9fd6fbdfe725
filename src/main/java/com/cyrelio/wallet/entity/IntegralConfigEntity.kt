package com.cyrelio.wallet.entity

/** Which points operations the wallet offers. */
data class IntegralConfigEntity(
    val isRechargeEnable: Boolean = false,
    val isWithdrawalEnable: Boolean = false,
    val isTransferEnable: Boolean = false,
    /** Points per 100 yuan of a top-up. */
    val integralProportion: Long? = null
)
