/*
 * Handles a failed uploadFileAdd request by either scheduling another attempt or giving up. Each
 * retry calls uploadFileAdd with retryCount reduced by one and the same delay. A count of 3
 * therefore allows three more attempts if every failure lands here again; at 0 the record is
 * marked failed and stored.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.delay

class UploadFileAddCallback(
    private val retryCount: Int,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val data: UploadRecord,
    private val retryTime: Long,
    private val manager: BaseUploadManager,
    private val uploadSuccessListener: UploadSuccessListener
) : (HttpStatus) -> Unit {
    override fun invoke(status: HttpStatus) {

        // Only the remaining count decides the branch; the status value is not read.
        if (retryCount > 0) {

            // The wait runs inside a background coroutine, so invoke returns at once instead of
            // blocking its caller for retryTime milliseconds.
            runInBackground({
                delay(retryTime)
                manager.uploadFileAdd(data, retryTime, retryCount - 1, uploadListener,uploadSuccessListener)
            })
        } else {
            // Out of retries: the listener hears first, then the record gets state 6 and an error
            // message and is written back.
            uploadListener?.retryALlError(Exception("请求异常"))
            data.uploadState = 6
            data.errorMsg = "上传失败"
            AppDatabase.getInstance().uploadDao().insertOrReplace(data)
        }
    }
}
