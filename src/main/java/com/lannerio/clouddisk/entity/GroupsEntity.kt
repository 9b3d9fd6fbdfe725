/*
 * Pairs a numeric group id with a list of user id strings.
 */
package com.lannerio.clouddisk.entity

data class GroupsEntity(val groupId: Int, val userIds: List<String>)
