package com.lannerio.clouddisk.entity

/**
 * 文件下载扩展信息实体类
 * type: 扩展信息的类型，默认为1。
 * extendsStr: 扩展信息的字符串，可以为空。
 */
data class FileDownloadExtendsEntity(
    val type: Int = 1,
    val extendsStr: String? = null
)
