/*
 * Holds a new group chat's member list and count, and builds the chat list's display name from at
 * most four members' nicknames.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.framework.core.utils.IdsUtil

data class NewGroupChatEntity(
    val count: Int,
    val createdAt: Long,
    val id: Int,
    val users: List<UserEntity>
) {

    //聊天列表显示名称
    fun getName(): String {
        return IdsUtil.toString(users.filterIndexed { index, userEntity ->
            index < 4
        }.map {
            it.nickname
        }, "、")
    }
}
