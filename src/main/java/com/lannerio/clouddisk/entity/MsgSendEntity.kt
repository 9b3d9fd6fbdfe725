/*
 * Groups an Int message type, defaulting to the normal-message value, with nullable payloads for
 * single chats, group chats and sync requests and responses; every field is a mutable var with a
 * default, so an empty instance can be built.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.GroupChatMsg

/**
 * msgType stores the Int from MsgSendTypeEnum.value, not the enum itself.
 */
data class MsgSendEntity (
  var msgType: Int = MsgSendTypeEnum.NORMAL_MSG.value,
  var chatMsg: ChatMsg? = null,
  var groupChatMsg: GroupChatMsg? = null,
  var createUser: String? = null,//收到离线消息创建者
  var senders: List<String>? = null,
  var chatMedia: ChatSessionEntity? = null,
  var requestSync: Map<String, RequestSyncEntity>? = null,
  var syncGroupMsgs: Map<String, List<GroupChatMsg>>? = null,
  var syncSelfRequest: RequestMyselfSyncEntity? = null,
  var syncSelfResponse: ResponseMyselfSyncEntity? = null,
  var syncSingleChatRequest: List<String>? = null,
  var syncSingleChatResponse: List<ChatMsg>? = null
)
