package com.lannerio.clouddisk.event

//消息有多少未读
data class UnreadMsgCountEvent(val num:Int)
