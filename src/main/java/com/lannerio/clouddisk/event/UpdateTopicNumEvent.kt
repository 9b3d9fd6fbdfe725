package com.lannerio.clouddisk.event

/**
 * 更新话题数量事件
 */
data class UpdateTopicNumEvent(
    val number :Int
)
