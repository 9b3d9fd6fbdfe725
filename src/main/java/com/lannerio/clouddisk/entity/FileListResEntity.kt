/*
 * Carries a file list and a folder list of FileEntity; either may be null.
 */
package com.lannerio.clouddisk.entity

data class FileListResEntity(
    val SearchFileParams: MutableList<FileEntity>?, //文件列表
    val SearchFolderParams: MutableList<FileEntity>?, //文件夹列表
)
