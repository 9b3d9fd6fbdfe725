package com.lannerio.clouddisk.entity

/**
 * 软件版本信息实体类
 */
data class VersionEntity(val address: String?, val content: String?, val id: String?, val platform: String?, val ptime: Int?, val upgrade: String?,val version: String?, val extra: VersionExtraEntity?)
