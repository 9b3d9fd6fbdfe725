/*
 * Holds one AI chat message, with optional audio fields, for a multi-type list adapter that picks
 * the message's view by role.
 */
package com.lannerio.clouddisk.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @description ai聊天列表
 */

data class AiChatEntity(
    val content: String?,
    val role: String = SENT_BY_USER,
    val ctime: Long = 0,
    val id: String? = null,
    val audio_path: String? = null,
    var isAutoPlay: Boolean = false,
    val audioBase64Map: LinkedHashMap<String, String>? = null,
    var audio_duration: Int = 0,
    val isParse: Boolean = false
) : MultiItemEntity {

    // 2：用户发送，1：其他
    override val itemType: Int get() {
        // Because role defaults to SENT_BY_USER, an entity built without a role gets type 2. The
        // match is exact and case-sensitive.
        return if (role == SENT_BY_USER) 2 else 1
    }

    companion object {
        const val SENT_BY_USER = "user"
        const val SENT_BY_ASSISTANT = "assistant"
    }
}
