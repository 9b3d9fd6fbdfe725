/*
 * Answers a failed finish call by resetting the upload to status 0 off the calling thread; e is
 * not read.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.framework.core.ext.coroutine.runInBackground

/*
 * 文件上传完成失败回调
 */
internal fun AppUploadManager.uploadFinishOnError(data: UploadBaseData, id: Long, e: Throwable?) {
    runInBackground {
        uploadFinishSetStatus0Retry(data, id)
    }
}
