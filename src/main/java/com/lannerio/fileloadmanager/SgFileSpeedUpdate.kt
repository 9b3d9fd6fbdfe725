/*
 * Stores the latest speed for this path and id in Room and the map, then refreshes the list; it
 * runs in a background coroutine.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

fun AppUploadManager.sgFileSpeedUpdate(data: UploadBaseData, speed: Double, id: Long) {
    //每个速度更新的数据  需要更新Room
    AppDatabase.getInstance().galleryUploadDao().updateSpeedAndStatusByLocalPath(data.path, speed, id)
     //Map 中的数据也需要修改
    val codeData = uploadDataListMap[id]
    // Only speed changes in memory; status and progress stay as they were.
    if (codeData != null) {
        codeData.speed = speed
        uploadDataListMap[codeData.id] = codeData //更新内存map
    }
    updateLoadingList()

}
