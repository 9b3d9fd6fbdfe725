/*
 * Deferred job that uploads a media item's compressed path through the fragment. It pairs the
 * upload with LocalMediaUploadResult and a code callback that does nothing.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.entity.LocalMedia

internal class LocalMediaUploadTask(
        private val fragment: PublishBBSFragment,
        private val localMedia: LocalMedia
) : () -> kotlin.Unit {
    override fun invoke() {
        fragment.upload(localMedia.compressPath, LocalMediaUploadResult(localMedia, fragment), IgnoreUploadCode)
    }
}
