/*
 * Pairs a notice category code with its count of notices.
 */
package com.lannerio.clouddisk.entity

data class CommentNoticeEntity(
    val category: Int,
    val count: Long
)
