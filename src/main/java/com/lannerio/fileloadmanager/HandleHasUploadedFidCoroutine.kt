/*
 * Marks an upload as having its CIDs. It writes status 1, speed 0.0 and the entry's file,
 * thumbnail and cover CIDs to the database row, copies the same values onto the manager's map
 * entry for id, and then refreshes the loading list. Because execute suspends, it has to be called
 * from a coroutine.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry

class HandleHasUploadedFidCoroutine(
    private val data: UploadBaseData,
    private val entry: UploadChunkEntry,
    private val id: Long,
    private val manager: AppUploadManager
) {

    suspend fun execute() {
        AppDatabase.instance.galleryUploadDao().updateUploadFid(
            localFilePath = data.path,
            status = 1,
            speed = 0.0,
            fileCid = entry.fileCid,
            thumbnailCid = entry.thumbnailCid,
            coverCid = entry.coverCid,
            id = id,
        )
        manager.uploadDataListMap[id]?.apply {
            speed = 0.0
            status = 1
            fileCid = entry.fileCid
            thumbnailCid = entry.thumbnailCid
            coverCid = entry.coverCid
            manager.uploadDataListMap[id] = this
        }
        manager.updateLoadingList()
    }
}
