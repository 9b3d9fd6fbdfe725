/*
 * Pairs a count with a nullable list of GroupsEntity items.
 */
package com.lannerio.clouddisk.entity

data class UserPageEntity(
    val count: Int,
    val groups: List<GroupsEntity>?
)
