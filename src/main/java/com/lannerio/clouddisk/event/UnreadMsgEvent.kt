package com.lannerio.clouddisk.event

/**
 * 通讯消息定义事件
 */

/**
 * 未读消息事件
 */
data class UnreadMsgEvent(val count: Int)
