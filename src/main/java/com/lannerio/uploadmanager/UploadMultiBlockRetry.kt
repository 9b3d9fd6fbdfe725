/*
 * Waits five seconds, then restarts the multi-block upload of the record with the same chunk size,
 * substituting an empty success listener when none is given.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.delay

/**
 * 分块上传重试
 */
suspend fun BaseUploadManager.retryUploadMultiBlockFile(
    data: UploadRecord,
    chunkSize: Long,
    uploadListener: UploadListener<UploadRecord>?,
    uploadSuccessListener: UploadSuccessListener?,
) {
    delay(5000)
    uploadMultiBlockFile(data, chunkSize, uploadListener, uploadSuccessListener ?: UploadSuccessListener { })
}
