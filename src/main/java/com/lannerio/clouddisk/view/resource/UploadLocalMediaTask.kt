/*
 * Deferred task that uploads a picked item's compressed file through the fragment. It hands the
 * result to OnLocalMediaUploaded and ignores progress.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.entity.LocalMedia

internal class UploadLocalMediaTask(
    private val fragment: QuestionFeedbackFragment,
    private val localMedia: LocalMedia
) : () -> Unit {
    override fun invoke() {
        fragment.upload(
            localMedia.compressPath, OnLocalMediaUploaded(
                localMedia, fragment
            ), IgnoreUploadProgress
        )
    }
}
