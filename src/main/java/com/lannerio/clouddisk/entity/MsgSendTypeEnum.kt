/*
 * Maps each message kind to the Int stored in MsgSendEntity.msgType.
 */
package com.lannerio.clouddisk.entity

/**
 * Zero and negative values cover normal, group and sync traffic, and positive values cover
 * receipts, burn, withdraw, read, VOICE and VIDEO; all values are distinct.
 */
enum class MsgSendTypeEnum(val value: Int) {
  /**
   * 普通消息
   */
  NORMAL_MSG(0),

  /**
   * 群组消息
   */
  GROUP_MSG(-1),

  /**
   * 群消息同步请求
   */
  GROUP_SYNC_REQUEST_MSG(-2),

  /**
   * 群消息同步回复
   */
  GROUP_SYNC_RESPONSE_MSG(-3),

  /**
   * 个人消息同步请求
   */
  SYNC_SELF_REQUEST_MSG(-4),

  /**
   * 个人消息同步回复
   */
  SYNC_SELF_RESPONSE_MSG(-5),

  /**
   * 单聊同步请求
   */
  SYNC_SINGLE_CHAT_REQUEST_MSG(-6),

  /**
   * 单聊同步回复
   */
  SYNC_SINGLE_CHAT_RESPONSE_MSG(-7),

  /**
   * 回执消息
   */
  RECEIPT(1),

  /**
   * 阅后即焚
   */
  READ_BURN(2),

  /**
   * 撤回/删除
   */
  WITHDRAW(3),

  /**
   * 已读
   */
  READ(4),

  VOICE(5),
  VIDEO(6)
}
