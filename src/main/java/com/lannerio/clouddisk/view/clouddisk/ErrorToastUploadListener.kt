/*
 * Can be passed wherever an UploadListener for chunk responses is expected. The only visible
 * effect of an upload through it is a toast when an error is reported.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.toast.ToastUtils

/**
 * Upload listener that reacts only to errors; success, speed, progress and retry-exhausted
 * callbacks are ignored.
 */
class ErrorToastUploadListener : UploadListener<HttpResponse<UploadChunkEntry>> {
    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {}
    override fun speed(speed: Double) {}

    override fun error(e: Exception?) {
        // Shows the exception message as a toast; a null exception passes null through to
        // ToastUtils.
        ToastUtils.show(e?.message)
    }

    override fun progress(progress: Int) {}

    /**
     * A failure after all retries shows no toast, because only error displays one.
     */
    override fun retryALlError(e: Exception?) {}
}
