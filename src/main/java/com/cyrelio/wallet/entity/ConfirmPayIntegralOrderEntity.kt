package com.cyrelio.wallet.entity

/** Whether a points order has been paid. */
data class ConfirmPayIntegralOrderEntity(val isPay: Boolean? = null)
