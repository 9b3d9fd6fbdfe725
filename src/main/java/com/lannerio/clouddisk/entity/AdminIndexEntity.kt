package com.lannerio.clouddisk.entity

/**
 * 个人首页资料
 */
data class AdminIndexEntity(
    val fans: Int = 0,
    val follow: Int = 0,
    val likes: String = "",
    val saves: String = "",
    val userImg: String = "",
    val userName: String = "",
    val wallet: Int = 0
)
