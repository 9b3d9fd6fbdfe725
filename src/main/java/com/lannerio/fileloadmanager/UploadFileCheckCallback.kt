/*
 * Handles a failed upload-file check. It resets the task's stored status and speed to zero in both
 * the database and the manager's in-memory map, and refreshes the loading list. It then either
 * retries the check after a delay with one fewer attempt, or reports that all retries failed.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class UploadFileCheckCallback(
    private val uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    private val data: UploadBaseData,
    private val id: Long,
    private val manager: AppUploadManager,
    private val retryCount: Int,
    private val retryTime: Long,
    private val uploadChunkListener: UploadChunkListener?,
    private val uploadExtraEntry: UploadExtraEntry?,
    private val type: Int,
    private val fileHash: String,
) : (Any?) -> Unit {

    override fun invoke(error: Any?) {
        // Reset the task state, then retry the check after a delay while attempts remain
        runInBackground {
            AppDatabase.getInstance().galleryUploadDao().updateUploadStatusLocalPath(
                data.path, 0, 0.0, id)
            manager.uploadDataListMap[id]?.apply {
                status = 0
                speed = 0.0
                manager.uploadDataListMap.put(this.id, this)
            }
            manager.updateLoadingList()
            // A callback built with retryCount 2 retries with 1; one built with 0 or less stops
            // here and reports retryALlError instead of retrying.
            if (retryCount <= 0) {
                uploadListener?.retryALlError(Exception("请求异常"))
                return@runInBackground
            } else {
                // 延迟
                delay(retryTime)
                // Only retryCount changes between attempts; the extra entry's map is passed
                // alongside the entry itself.
                manager.uploadFileCheck(data, uploadListener, uploadChunkListener,
                    uploadExtraEntry, type, id,
                    retryTime, retryCount - 1, fileHash, uploadExtraEntry?.map)
            }
        }
        // Reported on every invocation, whether or not a retry is scheduled.
        uploadListener?.error(Exception("请求异常"))
    }
}
