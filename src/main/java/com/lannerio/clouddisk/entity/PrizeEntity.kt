/*
 * Holds one prize record and derives display values from its stored fields.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.toDateString

/**
 * 奖品列表数据
 */
data class PrizeEntity(
    var id: Long,

    // 获得时间
    var createdAt: Long = 0L,

    // 奖品名称
    var giftName: String?,

    // 奖品类型
    var type: Int,

    // 奖品档位
    var level: Int,

    // 奖品数量
    var amount: String? = null,

    // 是否兑换
    var exchange: Boolean,
) {
    /**
     * createdAt is treated as seconds, so 1700 becomes 1700000 ms before it is formatted with the
     * year-to-second pattern.
     */
    val timeStr: String
        get() = (createdAt * 1000).toDateString(this.getTimeFormatStringYMDHMS())

    /**
     * Parses the amount string through the getInt extension, which also receives a null amount.
     */
    val amountInt: Int
        get() = amount.getInt()
}
