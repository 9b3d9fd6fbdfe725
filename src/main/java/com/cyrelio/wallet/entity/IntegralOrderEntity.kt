package com.cyrelio.wallet.entity

/** A points top-up order: its id and the price as shown. */
data class IntegralOrderEntity(
    val orderId: String? = null,
    val formatPrice: String? = null
)
