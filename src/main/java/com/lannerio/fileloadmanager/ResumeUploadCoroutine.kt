/*
 * Restarts a paused upload for a stored record. It reads the row by id and passes it to
 * manager.uploadPauseFile with type 3 and a listener that posts each success entry to
 * uploadSuccessEntry. After that call returns, it sets the row and map entry to status 4 with
 * speed 0.0, then refreshes the list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

class ResumeUploadCoroutine(
    private val id: Long,
    private val manager: AppUploadManager,
    private val filePath: String
) {
    suspend fun execute() {
        val info = AppDatabase.instance.galleryUploadDao().queryById(id)
        // info!! throws if no row exists for id, before any status is written.
        manager.uploadPauseFile(
            data = UploadBaseData().apply {
                path = filePath
                date = System.currentTimeMillis()
            },
            uploadListener = null,
            uploadChunkListener = {
                manager.uploadSuccessEntry.postValue(it)
            },
            uploadInfo = info,
            type = 3,
            id = info!!.id
        )
        AppDatabase.instance.galleryUploadDao().updateUploadStatusById(id, 4, 0.0)
        manager.uploadDataListMap[id]?.apply {
            status = 4
            speed = 0.0
            manager.uploadDataListMap[id] = this
        }
        manager.updateLoadingList()
    }

}
