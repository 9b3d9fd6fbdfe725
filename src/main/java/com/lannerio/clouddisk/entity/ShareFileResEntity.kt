/*
 * Holds collected file and folder lists plus UserName and Img, all nullable.
 */
package com.lannerio.clouddisk.entity

data class ShareFileResEntity(
    val CollectFileParams: List<FileEntity>?,
    val CollectFolderParams: List<FileEntity>?,
    val UserName: String?,
    val Img: String?,
)
