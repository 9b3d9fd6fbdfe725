/*
 * Marks the upload for this path and id as status 1 with zero speed in Room and in the memory map,
 * then refreshes the list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

fun AppUploadManager.sgFileSuccess(data: UploadBaseData, id: Long, ) {
    //需要修改本地文件上传的状态值

    //Room
    AppDatabase.getInstance().galleryUploadDao().updateUploadStatusLocalPath(
        data.path, 1, 0.00,
        id
    )
    //Map 中的数据也需要修改
    val codeData = uploadDataListMap[id]
    // Progress is not touched, so it keeps the last tick's value.
    if (codeData != null) {
        codeData.status = 1
        codeData.speed = 0.00
        uploadDataListMap[codeData.id] = codeData //更新内存map
    }
    updateLoadingList()
}
