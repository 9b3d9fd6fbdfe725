/*
 * Pairs a count with a nullable list of GroupsEntity entries.
 */
package com.lannerio.clouddisk.entity

data class GroupListEntity (
    val count: Int,
    val data: List<GroupsEntity>?,
)
