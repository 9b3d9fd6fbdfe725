/*
 * Applies one finished upload result, matched by file hash, to local state and the distribution
 * service. When stored upload rows share the hash, each row's extra map is filled with the
 * result's cids and endpoint and submitted. Each row is then updated in the database and in the
 * manager's in-memory map, and the loading list is refreshed. With no matching rows, the result
 * entry itself is filled and submitted, and the list refreshes through RefreshLoadingListCallback.
 * Either way, a RefreshFileListEvent is posted and the hash is removed from manager.fileHashList.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.utils.LogUtils

import org.greenrobot.eventbus.EventBus

internal class UploadResultCoroutine(private val tmpData : UploadChunkEntry, private val viewModel: IpfsViewModel?, private val manager: AppUploadManager) {
    suspend fun invokeSuspend() {
        val queryList =  AppDatabase.getInstance().galleryUploadDao().queryByHash(tmpData.fileHash)
        if (queryList.isNotEmpty()) {
            LogUtils.debug("xay---- ${queryList.size}")
            queryList.forEach {
                LogUtils.debug("xay---- $it")
                // The safe cast gives null if a stored row's extra entry is not an
                // UploadExtraEntry.
                LogUtils.debug("xay---- ${(it.uploadExtraEntry as? UploadExtraEntry)?.map?.keys}")
                LogUtils.debug("xay---- ${(it.uploadExtraEntry as? UploadExtraEntry)?.map?.values}")
                val uploadMap = (it.uploadExtraEntry as? UploadExtraEntry)?.map
                // Rows whose map is null are neither filled nor submitted, yet they are still
                // updated below.
                uploadMap?.apply {
                    this["cover"] =tmpData.coverCid
                    this["endpoint"] = AppConfig.uploadIps?.addr.toString()
                    this["hash"] = tmpData.fileHash
                    this["fileCid"] = tmpData.fileCid
                    // The map is sent as the single element of a list under the "files" key, and
                    // the result is ignored through EmptyUploadCallback.
                    viewModel?.addDistributeFiles(
                        hashMapOf("files" to arrayListOf(this)), EmptyUploadCallback
                    )
                }
                AppDatabase.getInstance().galleryUploadDao().updateUploadFid(
                    it.localFilePath,
                    1,
                    0.0,
                    tmpData.fileCid,
                    tmpData.thumbnailCid,
                    tmpData.coverCid,
                    it.id
                )
                val uploadBaseData = manager.uploadDataListMap[it.id]
                // Rows with no in-memory entry skip this; the entry is stored back under its own
                // id, the receiver's id rather than the row's.
                uploadBaseData?.apply {
                    addCLoud = true
                    fileCid = tmpData.fileCid
                    thumbnailCid = tmpData.thumbnailCid
                    coverCid = tmpData.coverCid
                    status = 1
                    manager.uploadDataListMap[id] = uploadBaseData
                }
                // Called once per matching row, so two rows with the same hash trigger two
                // refreshes.
                manager.updateLoadingList()
            }

        } else {
            // No stored row matched, so the chunk entry is filled and submitted directly.
            tmpData.endpoint = AppConfig.uploadIps?.addr.toString()
            tmpData.cover = tmpData.coverCid
            tmpData.hash = tmpData.fileHash
            tmpData.fileCid = tmpData.fileCid
            viewModel?.addDistributeFiles(
                hashMapOf("files" to arrayListOf(tmpData)), RefreshLoadingListCallback(manager)
            )
        }

        EventBus.getDefault().post(RefreshFileListEvent())
        // Runs after either branch, so the hash is removed even when viewModel is null and nothing
        // was submitted.
        manager.fileHashList.remove(tmpData.fileHash)
    }
}
