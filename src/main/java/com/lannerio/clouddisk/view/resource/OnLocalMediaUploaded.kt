/*
 * Runs when a picked media file finishes uploading. It builds a FileEntity from the upload
 * result's ids, name and size, the compressed file path and that file's measured pixel size. It
 * then adds the entity to the fragment's photo holder.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry

internal class OnLocalMediaUploaded(
    private val localMedia: LocalMedia,
    private val fragment: QuestionFeedbackFragment
) : (UploadCallBackEntry) -> Unit {
    override fun invoke(it: UploadCallBackEntry) {
        // Element 0 is used as the width and element 1 as the height, both stored as strings.
        val imageSizeForUrl = MediaUtils.getImageSizeForUrl(localMedia.compressPath)
        // If the holder is null, no entity is built or added.
        fragment.mAddPhotoViewHolder?.addPhoto(
            FileEntity(
                thumbnailCid = it.thumbnailCid,
                fileName = it.fileName,
                fileCid = it.fileCid,
                fileSize = it.fileSize,
                fileType = FilesUtil.getFileType(it.fileName),
                filePath = localMedia.compressPath,
                width = imageSizeForUrl[0].toString(),
                height = imageSizeForUrl[1].toString(),
            )
        )
    }
}
