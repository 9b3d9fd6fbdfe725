package com.lannerio.clouddisk.entity

/**
 * 文件夹、文件信息
 */
data class FileStatsEntity(
    val ctime: Long = 0,
    val fileName: String = "",
    val filePath: List<String> = listOf(),
    val fileSize: Long = 0,
    val fileSizef: String = "",
    val fileType: Int = 0,
    val id: String = "",
    val isFolder: Int = 0,
    val subfileSize: Long = 0,
    val subfileSizef: String = "",
    val subfiles: Int = 0,
    val subfolders: Int = 0
)
