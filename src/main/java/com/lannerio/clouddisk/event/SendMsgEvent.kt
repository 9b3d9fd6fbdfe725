package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.MessageContentEntity

//发送消息
data class SendMsgEvent(val msgType: Int, val msg: MessageContentEntity)
