package com.lannerio.clouddisk.event

/**
 * 更改收藏状态通知事件
 * fromList: 1: hottest; 2: newest; 3: selected
 */
data class BBSCollectEvent(
    val isCollect: Boolean,
    val position: Int,
    val fromList: Int
)
