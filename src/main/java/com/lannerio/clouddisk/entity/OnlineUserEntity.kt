/*
 * Holds a nullable list of UserEntity objects and nothing else.
 */
package com.lannerio.clouddisk.entity

data class OnlineUserEntity(
    val userList: List<UserEntity>?
)
