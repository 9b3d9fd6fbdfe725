package com.lannerio.clouddisk.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The bank card a withdrawal goes to, filled in on the card form and handed on to the amount
 * and result screens. iconRes stays 0 until a bank is chosen.
 */
@Parcelize
data class CardEntity(
    var username: String? = null,
    var phone: String? = null,
    var bankNumber: String? = null,
    var subBankName: String? = null,
    var subBankAddress: String? = null,
    var bankCode: String? = null,
    var bankName: String? = null,
    var iconRes: Int = 0
) : Parcelable {
    /** The bank's name with the card's last four digits, e.g. "ICBC (1234)". */
    val cardShow: String
        get() = "${bankName ?: ""} (${bankNumber?.takeLast(4) ?: ""})"
}
