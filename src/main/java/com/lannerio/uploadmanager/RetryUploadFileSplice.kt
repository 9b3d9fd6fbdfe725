/*
 * Waits retryTime milliseconds, then calls uploadFileSplice again for the same record with one
 * fewer retry. It passes the same delay and listeners on, so every later attempt waits the same
 * time.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.delay

internal suspend fun BaseUploadManager.retryUploadFileSplice(
    retryTime: Long,
    data: UploadRecord,
    retryCount: Int,
    uploadListener: UploadListener<UploadRecord>?,
    uploadSuccessListener: UploadSuccessListener
) {
    delay(retryTime)
    // The count passed on drops by one on each pass through here, which is what bounds the chain
    // of delayed splice attempts.
    uploadFileSplice(
        data,
        retryTime,
        retryCount - 1,

        uploadListener = uploadListener,
        uploadSuccessListener = uploadSuccessListener
    )
}
