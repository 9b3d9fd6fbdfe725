/*
 * For each given upload, cancels the client request keyed by its local file path and writes status
 * 2 and speed 0.0 to the database and the in-memory map.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.okhttplib.LoadClient

internal suspend fun stopUploadListCoroutine(
    uploadDataList: List<UploadInfo>,
    appUploadManager: AppUploadManager
) {

    uploadDataList.forEach {

        LoadClient.getInstance()?.cancel(it.localFilePath)

        AppDatabase.instance.galleryUploadDao().apply {
            updateUploadStatusById(it.id, 2, 0.0)
        }

        appUploadManager.uploadDataListMap[it.id]?.let { item ->
            item.status = 2
            item.speed = 0.0
            appUploadManager.uploadDataListMap[item.id] = item
        }

    }

    // This runs once after the loop, so an empty list still triggers one refresh.
    appUploadManager.updateLoadingList()

}
