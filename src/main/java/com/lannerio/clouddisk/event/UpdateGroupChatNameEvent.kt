package com.lannerio.clouddisk.event

/**
 * 讨论组编辑事件
 */
data class UpdateGroupChatNameEvent(val name: String?)
