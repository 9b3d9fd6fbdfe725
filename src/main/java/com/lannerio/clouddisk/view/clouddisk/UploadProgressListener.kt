/*
 * Receives the callbacks of a chunked upload whose server reply is an HttpResponse of
 * UploadChunkEntry, and writes each progress and speed report to the log at error level.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener

// 上传监听
class UploadProgressListener : UploadListener<HttpResponse<UploadChunkEntry>> {
    /**
     * The progress value is logged exactly as received; its range is not checked here.
     */
    override fun progress(progress: Int) {
        LogUtils.error("progress: $progress")
    }

    override fun speed(speed: Double) {
        LogUtils.error("speed: $speed")
    }

    override fun error(e: Exception?) {
    }

    override fun retryALlError(e: Exception?) {
    }

    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
    }

}
