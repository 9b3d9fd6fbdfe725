/*
 * Resets one upload to status 0 and speed 0.0, first in the database by path and id, then in the
 * manager's in-memory map, and refreshes the loading list. After a five-second pause it calls
 * sgFileUpload again with the same url, body, listeners and flags, so the upload is started over.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener
import kotlinx.coroutines.delay

internal suspend fun sgFileUploadSuccessCoroutine(
    data: UploadBaseData,
    id: Long,
    appUploadManager: AppUploadManager,
    uploadUrl: String,
    body: MutableMap<String, String>,
    uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    uploadChunkListener: UploadChunkListener?,
    uploadExtraEntry: UploadExtraEntry?,
    type: Int,
    digitalFlag: Boolean
) {

    AppDatabase.instance.galleryUploadDao().apply {
        // The database row is written before the map entry, so both hold status 0 when the list is
        // refreshed.
        updateUploadStatusLocalPath(data.path, 0, 0.0, id)
    }

    // Only an entry already in the map is changed and stored back under its own id; a missing id
    // leaves the map unchanged.
    appUploadManager.uploadDataListMap[id]?.let {
        it.status = 0
        it.speed = 0.0
        appUploadManager.uploadDataListMap[it.id] = it
    }

    appUploadManager.updateLoadingList()

    // Wait before starting the upload again
    delay(5000)

    // Every argument is passed through unchanged from this call.
    appUploadManager.sgFileUpload(
        uploadUrl,
        data,
        body,
        uploadListener,
        uploadChunkListener,
        uploadExtraEntry,
        type,
        id,
        digitalFlag
    )
}
