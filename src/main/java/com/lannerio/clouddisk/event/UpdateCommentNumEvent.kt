package com.lannerio.clouddisk.event

/**
 * 更新评论数据事件
 */
data class UpdateCommentNumEvent(val id: String?, val num: Int)
