/*
 * Marks an upload with status 1 and the chunk entry's CIDs, first in its database row, then in the
 * manager's in-memory map entry, and then refreshes the loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry

internal suspend fun updateFinishSuccess(uploadManager: AppUploadManager, data: UploadBaseData, entry:UploadChunkEntry,id:Long){
    AppDatabase.instance.galleryUploadDao().updateUploadFid(
        data.path,
        1,
        0.0,
        entry.fileCid ?: "",
        entry.thumbnailCid ?: "",
        entry.coverCid,
        id
    )
    // An id with no map entry skips the in-memory update. Null file and thumbnail CIDs become
    // empty strings in both places, while coverCid is copied as is.
    val uploadInfo = uploadManager.uploadDataListMap[id]
    uploadInfo?.let {
        it.status = 1
        it.fileCid = entry.fileCid ?: ""
        it.thumbnailCid = entry.thumbnailCid ?: ""
        it.coverCid = entry.coverCid
        uploadManager.uploadDataListMap[uploadInfo.id] = uploadInfo
    }
    uploadManager.updateLoadingList()
}
