package com.lannerio.clouddisk.entity

/**
 * 广告相关
 * 开屏，首页列表
 */
data class AdvConfig(
    val isLaunchShow: Boolean,
    val isListShow: Boolean
)
