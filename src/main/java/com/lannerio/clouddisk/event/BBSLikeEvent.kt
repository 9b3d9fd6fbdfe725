package com.lannerio.clouddisk.event

/**
 * 更改点赞状态通知事件
 * fromList: 1: hottest; 2: newest; 3: selected
 */
data class BBSLikeEvent(
    val isLike: Boolean,
    val position: Int,
    val fromList: Int
)
