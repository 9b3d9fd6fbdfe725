/*
 * Handles the failure of an album upload's add-to-cloud step and decides from the error message
 * whether the file is already in the cloud. Either branch writes the gallery upload row for
 * data.path and id on a background coroutine and then calls updateLoadingList, so the list shows
 * the change. Only the already-exists branch also updates the cached upload entry in
 * uploadManager's map.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.ext.coroutine.runInBackground

/**
 * Holds everything the handler needs, so it can be passed on as a plain (Throwable?) -> Unit
 * callback.
 */
internal class AlbumPostAddCloudError(private val data: UploadBaseData,
                                               private val entry : UploadChunkEntry,
                                               private val id:Long, private val uploadManager: AppUploadManager) : ((Throwable?) -> Unit){
    /**
     * On error: a file that already exists counts as added to the cloud,
     * otherwise the upload status is reset.
     */
    override fun invoke(throwable: Throwable?) {
        // Matches on message text alone; a null throwable or a null message falls into the reset
        // branch.
        if (throwable != null && throwable.message?.contains("has existed") == true) {
            // Handled the same way as a successful empty result: the row is marked added to the
            // cloud with the entry's cids, and nulls become empty strings.
            runInBackground {
                AppDatabase.instance.galleryUploadDao()
                    .updateAddCloudStatusLocalPath(
                        data.path,
                        true,
                        entry.fileCid ?: "",
                        entry.thumbnailCid ?: "",
                        entry.coverCid,
                        id
                    )
                // The cached object is changed in place and put back under its own id, and an id
                // absent from the map skips this step.
                val uploadInfo = uploadManager.uploadDataListMap[id]
                uploadInfo?.let {
                    it.addCLoud = true
                    it.fileCid = entry.fileCid ?: ""
                    it.thumbnailCid = entry.thumbnailCid ?: ""
                    it.coverCid = entry.coverCid
                    uploadManager.uploadDataListMap[uploadInfo.id] = uploadInfo
                }
                // Runs after the database write inside the same block, so the refreshed list sees
                // the new row.
                uploadManager.updateLoadingList()
            }
        } else {
            runInBackground {
                // The status and progress go back to 0 and 0.0, and the cids are left unchanged.
                AppDatabase.instance.galleryUploadDao().updateUploadStatusLocalPath(
                    data.path,
                    0,
                    0.0,
                    id
                )
                // Runs after the reset is written, so the list shows the file as not uploaded.
                uploadManager.updateLoadingList()
            }
        }
    }
}
