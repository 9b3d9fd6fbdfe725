/*
 * Pairs an optional id with a count; the id stays null unless it is given.
 */
package com.lannerio.clouddisk.entity

data class ResChildCommentEvent(
    val id: Long? = null,
    val count: Long
)
