package com.lannerio.clouddisk.entity.enumeration

// 聊天对话方式
enum class ChatSessionEnum(val value: Int) {
    /**
     * CANCEL shares this Int code space with the chat modes VOICE and VIDEO.
     */
    VOICE(0), // 语音聊天
    VIDEO(1), // 视频聊天
    CANCEL(2) // 取消通话
}
