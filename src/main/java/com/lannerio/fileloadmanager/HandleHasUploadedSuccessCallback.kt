/*
 * Handles the result string of an upload for one record id. Only a null or empty result counts as
 * success, and any other string is ignored. On success, the listener, if present, is called at
 * once with an UploadCallBackEntry built from the chunk entry. Then, in the background, the
 * database row and map entry are marked added to the cloud, with status 1 and the entry's CIDs,
 * and the loading list is refreshed.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadChunkListener

class HandleHasUploadedSuccessCallback(
    private val uploadChunkListener: UploadChunkListener?,
    private val id: Long,
    private val entry: UploadChunkEntry,
    private val data: UploadBaseData,
    private val uploadExtraEntry: UploadExtraEntry?,
    private val manager: AppUploadManager
) : (String?) -> Unit {

    /**
     * The parameter data shadows the data property, so the property is reached as this.data or
     * through the class label.
     */
    override fun invoke(data: String?) {
        if (data.isNullOrEmpty()) {
            // A missing extra entry is replaced with UploadExtraEntry(null), so the callback
            // always receives a non-null extra.
            uploadChunkListener?.callBack(
                UploadCallBackEntry(
                    id,
                    entry.coverCid,
                    entry.fileCid,
                    entry.fileName,
                    entry.fileSize,
                    entry.thumbnailCid,
                    entry.uploadState,
                    this.data.path,
                    uploadExtraEntry ?: UploadExtraEntry(null)
                )
            )
            runInBackground({
                AppDatabase.instance.galleryUploadDao().updateAddCloudStatusLocalPath(
                    localFilePath = this@HandleHasUploadedSuccessCallback.data.path,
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
                    manager.uploadDataListMap[id] = this
                }
                manager.updateLoadingList()
            })

        }

    }
}
