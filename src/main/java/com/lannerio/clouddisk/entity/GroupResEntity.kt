/*
 * Holds a group's id, name, image, members, creation and join times.
 */
package com.lannerio.clouddisk.entity

data class GroupResEntity(
    val createdAt: Long, val id: Long, val img: String?,
    val name: String?, val users: List<UserEntity>?,
    val joinedAt: Long = 0,
)
