/*
 * Holds one invite record; its invitees list nests further records of the same type, forming a
 * tree.
 */
package com.lannerio.clouddisk.entity

data class InviteEntity(
    val id: String?,
    val img: String?,
    val inviteCode: String?,
    val invitees: List<InviteEntity>?,
    val name: String?,
    val nickname: String?,
    val sex: Int?
)
