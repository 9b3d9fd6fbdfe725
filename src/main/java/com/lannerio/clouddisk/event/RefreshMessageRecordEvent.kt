package com.lannerio.clouddisk.event

//有新消息记录了 要刷新消息列表
class RefreshMessageRecordEvent
