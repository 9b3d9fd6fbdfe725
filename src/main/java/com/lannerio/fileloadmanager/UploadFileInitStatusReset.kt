/*
 * Resets an upload task to status 0 and speed 0.0 in the database and in the manager's in-memory
 * map, then refreshes the loading list. It runs as a suspend block that receives a CoroutineScope.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import kotlinx.coroutines.CoroutineScope

class UploadFileInitStatusReset(
    private val data: UploadBaseData,
    private val id: Long,
    private val manager: AppUploadManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppDatabase.getInstance().galleryUploadDao()
            .updateUploadStatusLocalPath(data.path,
                0, 0.0, id)
        manager.uploadDataListMap[id]?.apply {
            status = 0
            speed = 0.0
            manager.uploadDataListMap.put(this.id, this)
        }
        manager.updateLoadingList()
    }
}
