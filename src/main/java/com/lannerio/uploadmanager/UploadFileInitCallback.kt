/*
 * Handles a failed uploadFileInit request in the same way the add step does. While retries remain,
 * it waits retryTime in the background and calls uploadFileInit again with one fewer retry.
 * Otherwise it reports the error and saves the record with state 6. With retryCount 2 and
 * retryTime 5000, a failure waits 5 s and retries with a count of 1.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.delay

class UploadFileInitCallback(
    private val retryCount: Int,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val data: UploadRecord,
    private val retryTime: Long,
    private val manager: BaseUploadManager,
    private val uploadSuccessListener: UploadSuccessListener
) : (HttpStatus) -> Unit {
    override fun invoke(status: HttpStatus) {

        // The status argument plays no part; only retryCount chooses between a retry and failing.
        if (retryCount > 0) {

            runInBackground({
                delay(retryTime)
                manager.uploadFileInit(data, retryTime, retryCount - 1, uploadListener, uploadSuccessListener)
            })

        } else {
            // The final failure is both reported to the optional listener and persisted, so the
            // stored record shows the error even with no listener attached.
            uploadListener?.retryALlError(Exception("请求异常"))
            data.uploadState = 6
            data.errorMsg = "上传失败"
            AppDatabase.getInstance().uploadDao().insertOrReplace(data)
        }
    }

}
