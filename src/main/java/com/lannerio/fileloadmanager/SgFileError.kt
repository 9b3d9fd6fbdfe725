/*
 * Handles a failed upload by resetting the row for this id to status 0 with zero speed, in Room
 * and in the memory map, and then refreshing the list. It then suspends for 5000 ms and calls
 * sgFileUpload again with the same url, body, listeners, extra entry, type, id and flag.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener
import kotlinx.coroutines.delay

suspend fun AppUploadManager.sgFileError(
    data: UploadBaseData,
    id: Long,
    uploadUrl: String,
    body: MutableMap<String, String>,
    uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    uploadChunkListener: UploadChunkListener?,
    uploadExtraEntry: UploadExtraEntry?,
    type: Int,
    digitalFlag: Boolean
) {
    //需要更新Room
    AppDatabase.getInstance().galleryUploadDao().updateUploadStatusLocalPath(
        data.path, 0, 0.00,
        id
    )
    //Map 中的数据也需要修改
    val codeData = uploadDataListMap[id]
    if (codeData != null) {
        codeData.status = 0
        codeData.speed = 0.00
        uploadDataListMap[codeData.id] = codeData //更新内存map
    }
    // The refresh runs before the delay, so the reset row is shown during the 5-second wait.
    updateLoadingList()
    //首先直接休眠 5000 ms  再次执行图片上传
    delay(5000L)
    // Argument order differs from this function's own: url comes first and id after type.
    sgFileUpload(
        uploadUrl,
        data,
        body,
        uploadListener,
        uploadChunkListener,
        uploadExtraEntry,
        type,
        id,
        digitalFlag
    )
}
