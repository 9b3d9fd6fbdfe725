package com.lannerio.clouddisk.entity

//分享信息
data class ShareEntity(
    val link: String,
    val shareCode: String?,
    var shareContent: String?
)
