package com.lannerio.clouddisk.event

//通过通讯那添加组聊 需要关闭界面
class FinishContactsHistoryEvent
