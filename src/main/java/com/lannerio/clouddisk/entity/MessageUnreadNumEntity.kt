package com.lannerio.clouddisk.entity

/** How many messages are unread. */
data class MessageUnreadNumEntity(val messageCount: Int = 0)
