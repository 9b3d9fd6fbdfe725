/*
 * Wraps the per-category notice counts; the list itself may be null.
 */
package com.lannerio.clouddisk.entity

data class CommentNoticeListEntity(
    val commentNotices: List<CommentNoticeEntity>?
)
