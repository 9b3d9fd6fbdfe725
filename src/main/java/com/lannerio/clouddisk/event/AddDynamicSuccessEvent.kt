package com.lannerio.clouddisk.event

/**
 * 添加社区动态成功事件通知
 * type: 0: 发布资讯； 1: 发布话题； 2:提问； 3:发布文件; -1: 初始值，未操作
 */
data class AddDynamicSuccessEvent(
    val type: Int = -1
)
