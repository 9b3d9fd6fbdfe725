/*
 * Marks one upload as status 2 with speed 0.0 in the database, then in the manager's map, then
 * refreshes the loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo

internal suspend fun stopUploadCoroutine(
    id: Long,
    appUploadManager: AppUploadManager
) {

    AppDatabase.instance.galleryUploadDao().apply {
        updateUploadStatusById(id, 2, 0.0)
    }

    // An id missing from the map changes only the database row.
    appUploadManager.uploadDataListMap[id]?.let {
        it.status = 2
        it.speed = 0.0
        appUploadManager.uploadDataListMap[it.id] = it
    }

    appUploadManager.updateLoadingList()

}
