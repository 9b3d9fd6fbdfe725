/*
 * Stores a progress tick with status 4 for this path and id in Room and the map, then refreshes
 * the list, once per tick from SgFileProgressListener.progress.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

fun AppUploadManager.sgFileProgressUpdate(data: UploadBaseData, progress: Int, id: Long) {
    //每个进度更新的数据  需要更新Room
    AppDatabase.getInstance().galleryUploadDao().updateUProgressAndStatusByLocalPath(
        data.path,
        progress,
        4,
        id
    )

    //Map 中的数据也需要修改
    val codeData = uploadDataListMap[id]
    // Speed is left as it was; only status and progress change.
    if (codeData != null) {
        codeData.status = 4
        codeData.progress = progress
        uploadDataListMap[codeData.id] = codeData //更新内存map
    }
    updateLoadingList()
}
