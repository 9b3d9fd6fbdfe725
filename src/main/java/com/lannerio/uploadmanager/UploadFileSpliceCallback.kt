/*
 * Invoked with an HTTP status after a spliced upload request, it ignores the status and either
 * launches a background retry or reports a final failure once no retries are left.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener

class UploadFileSpliceCallback(
    private val retryCount: Int,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val data: UploadRecord,
    private val retryTime: Long,
    private val manager: BaseUploadManager,
    private val uploadSuccessListener: UploadSuccessListener?,
) : (HttpStatus) -> Unit {

    override fun invoke(status: HttpStatus) {
        //执行重试
        if (retryCount > 0) {
            // This callback does not decrement retryCount. It passes the value on to
            // UploadFileSpliceRetry along with retryTime and both listeners.
            runInBackground(
                UploadFileSpliceRetry(
                    retryTime,
                    manager,
                    data,
                    retryCount,
                    uploadListener,
                    uploadSuccessListener
                )
            )
        } else {
            // A count of zero or less lands here: the listener gets retryALlError, and the record
            // is saved as state 6 with an error message.
            uploadListener?.retryALlError(Exception("请求异常"))

            //修改数据状态
            AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                uploadState = 6
                errorMsg = "上传失败"
            })
        }
    }
}
