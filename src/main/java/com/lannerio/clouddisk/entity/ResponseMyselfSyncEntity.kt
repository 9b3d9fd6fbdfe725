/*
 * Groups nullable lists of ChatMsg and GroupChatMsg records, and both stay null until they are
 * set.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.GroupChatMsg

data class ResponseMyselfSyncEntity(
    var singleChatMsgs: MutableList<ChatMsg>? = null,
    var groupChatMsqs: MutableList<GroupChatMsg>? = null
)
