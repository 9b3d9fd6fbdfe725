/*
 * Runs when a photo uploaded from a path finishes. It builds a FileEntity from the upload result's
 * ids, name and size, plus the path and that image's measured pixel size. It then adds the entity
 * to the fragment's photo holder.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import kotlin.jvm.internal.Ref

internal class OnPathPhotoUploaded(
    private val path: Ref.ObjectRef<String?>,
    private val fragment: QuestionFeedbackFragment
) : (UploadCallBackEntry) -> Unit {
    override fun invoke(it: UploadCallBackEntry) {
        // The path is read from the shared holder when the callback runs, so it can be null.
        val imageSizeForUrl = MediaUtils.getImageSizeForUrl(path.element)
        // If the holder is null, nothing is built or added.
        fragment.mAddPhotoViewHolder?.addPhoto(
            FileEntity(
                thumbnailCid = it.thumbnailCid,
                fileName = it.fileName,
                fileCid = it.fileCid,
                fileSize = it.fileSize,
                fileType = FilesUtil.getFileType(it.fileName),
                filePath = path.element,
                width = imageSizeForUrl[0].toString(),
                height = imageSizeForUrl[1].toString(),
            )
        )
    }
}
