package com.cyrelio.wallet.entity

/**
 * One account card of the wallet banner: its type (the account's shown name) and the amounts as
 * shown, already formatted.
 */
data class BalanceBannerEntity(
    var type: String,
    var balance: String,
    var useable: String,
    var freeze: String,
    var rmbBalance: String = ""
)
