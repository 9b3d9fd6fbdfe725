/*
 * Handles a failed upload result for one record id, keeping the database row and the manager's
 * in-memory map in step. An error whose message contains the existing-record text is treated like
 * a success: the row and map entry are marked added to the cloud, with status 1 and the entry's
 * three CIDs. Any other error, or a null throwable, resets status to 0 and speed to 0.0. Each
 * branch writes the database, then the map, then refreshes the loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.ext.coroutine.runInBackground

class HandleHasUploadedErrorCallback(
    private val data: UploadBaseData,
    private val entry: UploadChunkEntry,
    private val id: Long,
    private val manager: AppUploadManager
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // An already existing record counts as added to the cloud
        if (throwable?.message?.contains("the record has existed") == true) {
            runInBackground({
                AppDatabase.instance.galleryUploadDao().updateAddCloudStatusLocalPath(
                    localFilePath = data.path,
                    addCloud = true,
                    fileCid = entry.fileCid,
                    thumbnailCid = entry.thumbnailCid,
                    coverCid = entry.coverCid,
                    id = id,
                )
                manager.uploadDataListMap[id]?.apply {
                    addCLoud = true
                    status = 1
                    fileCid = entry.fileCid
                    thumbnailCid = entry.thumbnailCid
                    coverCid = entry.coverCid
                    // Putting the same object back under id leaves the map unchanged in effect;
                    // because apply only runs on an existing entry, an id missing from the map is
                    // never added.
                    manager.uploadDataListMap[id] = this
                }
                manager.updateLoadingList()
            })
        } else {
            runInBackground({
                AppDatabase.instance.galleryUploadDao()
                    .updateUploadStatusLocalPath(data.path, 0, 0.0, id)
                manager.uploadDataListMap[id]?.apply {
                    status = 0
                    speed = 0.0
                    manager.uploadDataListMap[id] = this
                }
                manager.updateLoadingList()
            })
        }

    }
}
