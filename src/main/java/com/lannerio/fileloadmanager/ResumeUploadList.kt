/*
 * Restarts each listed upload: it drops any transfer the shared client holds for that local path,
 * reloads the stored row, hands it to uploadPauseFile with type 3, and then marks it status 4 with
 * zero speed in both the database and the in-memory map. The list view is refreshed once after the
 * loop, even when the list is empty.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.okhttplib.LoadClient

suspend fun AppUploadManager.resumeUploadList(list: List<UploadInfo>) {
    for (uploadInfo in list) {
        val client = LoadClient.getInstance()
        // Cancel is keyed by the local file path, and it is skipped when getInstance returns null.
        client?.cancel(uploadInfo.localFilePath)
        //解析列表中的数据 启动上传 这里需要查数据获取  Id
        val info = AppDatabase.getInstance().galleryUploadDao()
            .queryById(uploadInfo.id)!!
        // The !! above throws when no row has this id, which aborts the remaining items and the
        // final refresh.
        val uploadData = UploadBaseData()
        uploadData.path = info.localFilePath
        uploadData.date = System.currentTimeMillis()
            uploadPauseFile(
                uploadData,
                null,
                { entry ->
                     uploadSuccessEntry.postValue(entry)
                 },
                info,
                3,
                info.id
            )
            //更新数据库中的上传状态
        AppDatabase.getInstance().galleryUploadDao()
            .updateUploadStatusById(info.id, 4, 0.00)
        //Map 中的数据也需要修改  双更新
        val codeData = uploadDataListMap[info.id]
        // Only entries already in the map are updated; a missing id changes only the database.
        if (codeData != null) {
            codeData.status = 4
            codeData.speed = 0.00
            uploadDataListMap[codeData.id] = codeData //更新内存map
        }
    }
    // 刷新视图层
    updateLoadingList()
}
