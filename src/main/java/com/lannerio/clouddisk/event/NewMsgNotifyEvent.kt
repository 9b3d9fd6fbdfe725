package com.lannerio.clouddisk.event

/**
 *    新消息更新
 * **/
data class NewMsgNotifyEvent(val unreadMsg: Int)
