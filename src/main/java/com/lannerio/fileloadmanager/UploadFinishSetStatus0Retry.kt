/*
 * Called from uploadFinishOnError, this resets the upload row and its uploadDataListMap entry to
 * status 0 with speed 0, then refreshes the loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase

/*
 * 上传出错时将上传状态置为0并刷新上传列表
 */
internal fun AppUploadManager.uploadFinishSetStatus0Retry(data: UploadBaseData, id: Long) {
    val galleryUploadDao = AppDatabase.getInstance().galleryUploadDao()
    galleryUploadDao.updateUploadStatusLocalPath(
        localFilePath = data.path,
        status = 0,
        speed = 0.0,
        id = id
    )

    //同步更新上传列表实体数据
    uploadDataListMap[id]?.run {
        status = 0
        speed = 0.0
        // An id absent from the map leaves it unchanged.
        uploadDataListMap[this.id] = this
    }
    updateLoadingList()
}
