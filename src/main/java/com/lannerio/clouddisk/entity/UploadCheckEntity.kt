/*
 * Every field defaults to an empty string or zero. Only fileCid and nodeEp can change after
 * construction.
 */
package com.lannerio.clouddisk.entity

data class UploadCheckEntity (
    val coverCid:String="",
    var fileCid:String="",
    val fileExtension:String="",
    val fileHash:String="",
    val fileMimeType:String="",
    val fileName:String="",
    val fileSize:Long=0,
    var nodeEp:String="",
    val thumbnailCid:String="",
)
