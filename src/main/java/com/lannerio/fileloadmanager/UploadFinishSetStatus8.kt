/*
 * Sets the upload row and its uploadDataListMap entry, if one exists, to status 8 with speed 0,
 * then refreshes the loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

/*
 * 将上传状态置为8并刷新上传列表
 */
internal fun AppUploadManager.uploadFinishSetStatus8(data: UploadBaseData, id: Long) {

    val galleryUploadDao = AppDatabase.getInstance().galleryUploadDao()
    galleryUploadDao.updateUploadStatusLocalPath(
        localFilePath = data.path,
        status = 8,
        speed = 0.0,
        id = id
    )

    //同步更新上传列表实体数据
    uploadDataListMap[id]?.run {
        status = 8
        speed = 0.0
        uploadDataListMap[this.id] = this
    }
    // The refresh runs even when the map held no entry for id.
    updateLoadingList()
}
