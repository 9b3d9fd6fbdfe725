package com.lannerio.clouddisk.database.entity

/**
 * One file OfflineUploadManager uploads in the background: status 0 waiting, 1 uploading, 2 failed
 * (waiting again), 3 uploaded; records of one post share a browseId (0: a file on its own), and
 * shouldDeleteFile 1 removes the local file once it is uploaded.
 */
data class OfflineUploadRecord(
    var filePath: String = "",
    var id: Long? = null,
    var status: Int = 0,
    var browseId: Long = 0L,
    var shouldDeleteFile: Int = 0,
)
