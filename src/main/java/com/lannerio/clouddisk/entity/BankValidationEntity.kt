/*
 * Mutable bank record with a name, a code, a patterns string and an icon resource that has a
 * default.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.R

data class BankValidationEntity(
    var bankName: String? = null,
    var bankCode: String? = null,
    var patterns: String? = null,
    var iconRes: Int = R.mipmap.ic_boc
)
