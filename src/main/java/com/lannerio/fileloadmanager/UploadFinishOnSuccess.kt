package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.coroutine.runInBackground

/*
 * 文件上传完成状态回调
 */
internal fun AppUploadManager.uploadFinishOnSuccess(
    data: UploadBaseData,
    id: Long,
    status: HttpStatus?
) {
    // The finish call's failure answer: the status argument is ignored and the upload goes back
    // to status 0 (failed), with the database write done off the calling thread.
    runInBackground {
        uploadFinishSetStatus0(data, id)
    }
}
