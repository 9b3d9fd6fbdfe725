/*
 * Success handler paired with AlbumPostAddCloudError for the same upload. A null or empty reply
 * means the file is treated as added to the cloud. For type 5 it first reports an
 * UploadCallBackEntry to the optional listener, built from the chunk entry with nulls turned into
 * empty strings. Then, on a background coroutine, it writes the gallery row, updates the cached
 * UploadInfo in uploadManager's map and refreshes the loading list, the same steps the error
 * handler takes for an existing file.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadChunkListener

/**
 * type decides whether the listener is told; uploadChunkListener and uploadExtraEntry may be null.
 */
internal class AlbumPostAddCloudSuccess(private val type:Int,
                                               private val uploadChunkListener: UploadChunkListener?,
                                               private val id:Long,
                                               private val entry : UploadChunkEntry,
                                               private val data : UploadBaseData,
                                               private val uploadExtraEntry : UploadExtraEntry?,
                                               private val uploadManager: AppUploadManager) :((String?) -> Unit){
    /**
     * An empty result counts as success: the file is marked as added to the cloud.
     */
    override fun invoke(res: String?) {
        // A non-empty result skips both the callback and every database and map update.
        if (res.isNullOrEmpty()) {
            // Only type 5 reports back to the listener; other types still get the database and map
            // update.
            if (type == 5) {
                // Called on the invoking thread before the background block is launched, so the
                // listener is told before the database write has necessarily happened.
                uploadChunkListener?.callBack(
                    UploadCallBackEntry(
                        id,
                        entry.coverCid,
                        entry.fileCid ?: "",
                        entry.fileName ?: "",
                        entry.fileSize,
                        entry.thumbnailCid ?: "",
                        entry.uploadState,
                        data.path,
                        uploadExtraEntry ?: UploadExtraEntry(null)
                    )
                )
            }
            // The database row is written first and the cached entry is mutated in place; the list
            // refresh runs last so it sees both changes.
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
                // An id missing from the map leaves the map untouched, but the database row and
                // the list refresh still happen.
                val uploadInfo = uploadManager.uploadDataListMap[id]
                uploadInfo?.let {
                    it.addCLoud = true
                    it.fileCid = entry.fileCid ?: ""
                    it.thumbnailCid = entry.thumbnailCid ?: ""
                    it.coverCid = entry.coverCid
                    uploadManager.uploadDataListMap[uploadInfo.id] = uploadInfo
                }
                uploadManager.updateLoadingList()
            }
        }

    }
}
