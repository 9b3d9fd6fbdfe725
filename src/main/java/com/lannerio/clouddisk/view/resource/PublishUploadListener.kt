/*
 * Relays upload callbacks to the publish screen. Progress values go to the supplied block, a
 * successful response is only printed as JSON, and speed and per-attempt errors are ignored. Only
 * the all-retries-failed callback affects the screen: it closes the fragment's progress indicator
 * and shows an upload-failure toast.
 */
package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.okhttplib.common.listener.UploadListener

class PublishUploadListener(
    private val progressBlock: (Int) -> Unit,
    private val fragment: PublishBBSFragment
) :
    UploadListener<HttpResponse<UploadChunkEntry>> {

    override fun progress(progress: Int) {
        progressBlock(progress)
    }

    override fun speed(speed: Double) {
        //Do Nothing
    }

    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
        // A null response is skipped, so nothing is printed.
        if (t != null) {
            t.printJson()
        }

    }

    /**
     * Dismissing here ends the indicator left open by the upload flow.
     */
    override fun retryALlError(error: Exception) {
        fragment.dismissProgress()
        getString(R.string.text_upload_fail).showToast()
    }

    override fun error(e: Exception) {
        //Do Nothing
    }
}
