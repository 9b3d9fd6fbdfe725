package com.lannerio.clouddisk.entity

/**
 * @description ai聊天记录
 */
data class AiChatListEntity(
    val id: String?, val title: String?,
    val role: AiChatRecomendEntity? = null,
)
