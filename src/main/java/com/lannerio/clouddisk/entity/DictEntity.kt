package com.lannerio.clouddisk.entity

/**
 * 字典表
 */
data class DictEntity(val code: String? = null, val name: String? = null, val remark: String? = null)
