/*
 * Handles a Throwable failure of the upload-init request with the same reset-and-retry steps as
 * the init error callback, but error is reported before the background block starts rather than
 * after it. The gallery upload row and the map entry for id go back to status 0 and speed 0.0, and
 * the loading list is refreshed. A retry with retryCount - 1 then follows after retryTime, or
 * retryALlError is reported when retryCount is 0 or below.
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

internal class UploadFileInitFailureCallback(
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
) :
    Function1<Throwable, Unit> {

    /**
     * The throwable is not passed on, and listeners see a fixed exception instead.
     */
    override fun invoke(throwable: Throwable) {
        uploadListener?.error(Exception("请求异常"))
        runInBackground {
            AppDatabase.getInstance().galleryUploadDao()
                .updateUploadStatusLocalPath(data.path, 0, 0.0, id)
            manager.uploadDataListMap[id]?.apply {
                this.status = 0
                this.speed = 0.0
                manager.uploadDataListMap[id] = this
            }
            // Runs after the map update so the refreshed list shows the reset entry.
            manager.updateLoadingList()
            if (retryCount > 0) {
                delay(retryTime)
                // The extra entry's map is passed as the last argument, or null when there is no
                // extra entry.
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
                    uploadExtraEntry?.map
                )
            } else {
                uploadListener?.retryALlError(Exception("请求异常"))
            }
        }

    }

}
