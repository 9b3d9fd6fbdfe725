/*
 * Packages one retry of a spliced upload as a suspend block over a CoroutineScope, the shape
 * CoroutineScope.launch accepts; invoking it forwards the captured delay, record and retry count
 * unchanged to BaseUploadManager.retryUploadFileSplice.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.CoroutineScope

/** A splice retry run in the background: waits retryTime, then splices again with one retry fewer. */
class UploadFileSpliceRetry(
    private val retryTime: Long,
    private val manager: BaseUploadManager,
    private val data: UploadRecord,
    private val retryCount: Int,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val uploadSuccessListener: UploadSuccessListener?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null success listener becomes a no-op lambda.
        manager.retryUploadFileSplice(retryTime, data, retryCount, uploadListener, uploadSuccessListener ?: UploadSuccessListener { })
    }
}
