package com.lannerio.clouddisk.entity

/**
 * 获取奖品的列表返回结果
 */
data class PrizePage(
    val count: Int,
    val list: List<PrizeEntity>,
)
