package com.lannerio.framework.core.entity

/**
 *  @Define : 带页码和页大小的分页
 */
data class BaseTasksPaging<T>(
    val total: Long,
    val page: Long,
    val page_size: Long,
    val tasks: List<T>
)
