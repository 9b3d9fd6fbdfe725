package com.lannerio.clouddisk.entity

/**
 * Only cbState has a default (0); the hash and every cid must be passed, though each may be null.
 */
data class FileCallbacksEntity(
    var cbState: Int = 0  //状态值
    ,var fileHash: String?  //文件 hash
    , var fileCid: String? //文件cid
    , var coverCid: String?,  //封面图cid
    var thumbnailCid: String?,  //预览图cid
)
