/*
 * Reacts to a failed upload-init request by clearing the upload's progress in the gallery upload
 * table and in manager.uploadDataListMap (status 0, speed 0.0) and refreshing the loading list. It
 * then either waits retryTime and calls manager.uploadFileInit again with one fewer retry, or
 * reports retryALlError. fileHash is read through its Ref only when the retry starts, so the retry
 * uses the hash stored at that moment. With retryCount 2, two more init attempts are made, with
 * counts 1 and 0.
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

import kotlinx.coroutines.delay

import kotlin.jvm.internal.Ref

internal class UploadFileInitErrorCallback(
    private val uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    private val data: UploadBaseData,
    private val id: Long,
    private val manager: AppUploadManager,
    private val retryCount: Int,
    private val retryTime: Long,
    private val uploadChunkListener: UploadChunkListener?,
    private val uploadExtraEntry: UploadExtraEntry?,
    private val type: Int,
    private val host: String?,
    private val fileHash: Ref.ObjectRef<String>,
    private val digitalFlag: Boolean
) : Function1<Any?, Unit> {

    /**
     * The argument is ignored, and the listener always gets the same fixed exception.
     */
    override fun invoke(throwable: Any?) {
        runInBackground {
            AppDatabase.getInstance().galleryUploadDao()
                .updateUploadStatusLocalPath(data.path, 0, 0.0, id)
            // Only an id already in the map is reset. A missing id adds nothing.
            manager.uploadDataListMap[id]?.apply {
                this.status = 0
                this.speed = 0.0
                manager.uploadDataListMap[id] = this
            }
            manager.updateLoadingList()
            if (retryCount > 0) {
                delay(retryTime)
                val map = uploadExtraEntry?.map
                manager.uploadFileInit(
                    data,
                    uploadListener,
                    uploadChunkListener,
                    uploadExtraEntry,
                    type,
                    id,
                    retryTime,
                    retryCount - 1,
                    host,
                    fileHash.element,
                    digitalFlag,
                    map
                )
            } else {
                uploadListener?.retryALlError(Exception("请求异常"))
            }
        }
        // Reported on every call, after the background block is handed off. When retries run out,
        // the listener therefore receives both error and retryALlError.
        uploadListener?.error(Exception("请求异常"))

    }

}
