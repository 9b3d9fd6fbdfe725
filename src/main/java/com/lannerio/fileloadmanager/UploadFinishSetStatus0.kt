/*
 * Puts an upload back to status 0 with speed 0, both in the database and in its uploadDataListMap
 * entry, then refreshes the loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

/*
 * 将上传状态置为0并刷新上传列表
 */
internal fun AppUploadManager.uploadFinishSetStatus0(data: UploadBaseData, id: Long) {
    // The row update and the list refresh both run on the calling thread.
    val galleryUploadDao = AppDatabase.getInstance().galleryUploadDao()
    galleryUploadDao.updateUploadStatusLocalPath(
        localFilePath = data.path,
        status = 0,
        speed = 0.0,
        id = id
    )

    //同步更新上传列表实体数据
    uploadDataListMap.get(id)?.run {
        status = 0
        speed = 0.0
        uploadDataListMap[this.id] = this
    }
    updateLoadingList()
}
