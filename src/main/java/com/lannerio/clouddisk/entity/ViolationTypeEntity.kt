package com.lannerio.clouddisk.entity

/**
 * 文件举报分类实体类
 */
data class ViolationTypeEntity(val id: Int = 0, val type: Int = 0, val content: String? = null)
