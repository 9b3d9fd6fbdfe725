/*
 * Bridges one upload's callbacks to the feedback screen: progress percentages go straight to
 * progressBlock, speed is dropped, and the fragment is used only when every retry has failed.
 */
package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.okhttplib.common.listener.UploadListener

class FeedbackUploadListener(
    private val progressBlock: (Int) -> Unit,
    private val fragment: QuestionFeedbackFragment
) : UploadListener<HttpResponse<UploadChunkEntry>> {
    /**
     * Single failures are ignored here, leaving retries to the listener's caller until
     * retryALlError.
     */
    override fun error(e: Exception?) {
    }

    override fun speed(speed: Double) {}

    override fun progress(progress: Int) {
        // The value is forwarded unchanged; any clamping or rounding is up to progressBlock.
        progressBlock(progress)
    }

    /**
     * Success only logs the response; progress is not dismissed here.
     */
    override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
        t?.printJson()
    }

    /**
     * Only this callback dismisses progress and shows the failure toast; a plain error() leaves
     * the indicator showing.
     */
    override fun retryALlError(e: Exception?) {
        fragment.dismissProgress()
        getString(R.string.text_upload_fail).showToast()
    }
}
