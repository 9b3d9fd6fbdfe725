package com.lannerio.clouddisk.event

/**
 * 通过帖子id 更改帖子收藏状态通知事件
 * fromList: 1: hottest; 2: newest; 3: selected
 */
data class BBSCollectByIdEvent(
    val isCollect: Boolean = false,
    val id: Int?,
    val fromList: Int
)
