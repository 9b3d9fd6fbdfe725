/*
 * Puts a failed upload back into a reset state and then starts it again. The stored row and the
 * in-memory entry for the id get status 0 and speed 0.0, and the loading list is refreshed. After
 * a five-second suspend, the same multi-block upload is started with unchanged arguments.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener
import kotlinx.coroutines.delay

internal suspend fun uploadErrorRetry(
    data: UploadBaseData,
    id: Long,
    manager: AppUploadManager,
    uploadUrl: String,
    chunkSize: Long,
    uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    uploadChunkListener: UploadChunkListener?,
    uploadExtraEntry: UploadExtraEntry?,
    type: Int
) {
    val dao = AppDatabase.getInstance().galleryUploadDao()
    dao.updateUploadStatusLocalPath(data.path, 0, 0.0, id)

    val infoBean = manager.uploadDataListMap[id]

    // If the id has no map entry, only the database row is reset; the list refresh still runs.
    if (infoBean != null) {
        infoBean.status = 0
        infoBean.speed = 0.0
        manager.uploadDataListMap[infoBean.id] = infoBean
    }

    manager.updateLoadingList()

    // Wait before restarting the upload
    delay(5000L)

    // This runs only after the delay, so the reset state stays visible for at least five seconds.
    manager.uploadMultiBlockFile(
        uploadUrl = uploadUrl,
        data = data,
        chunkSize = chunkSize,
        uploadListener = uploadListener,
        uploadChunkListener = uploadChunkListener,
        uploadExtraEntry = uploadExtraEntry,
        type = type,
        id = id
    )
}
