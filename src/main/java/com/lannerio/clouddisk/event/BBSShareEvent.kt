package com.lannerio.clouddisk.event

/**
 * 更改分享数的事件通知
 * fromList: 1: hottest; 2: newest; 3: selected
 */
data class BBSShareEvent(
    val shareNum: Long,
    val position: Int,
    val fromList: Int
)
