package com.lannerio.clouddisk.event

//刷新消息列表
class OnRefreshMsgListEvent
