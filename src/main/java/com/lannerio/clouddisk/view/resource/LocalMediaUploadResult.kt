/*
 * Handles a finished upload of a picked media item. It reads the pixel size of the compressed
 * local file and combines it with the returned IDs, the name-derived type and the local path into
 * a FileEntity. That entity is added to the fragment's photo holder, and nothing is added when the
 * holder is null.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry

internal class LocalMediaUploadResult(
        private val localMedia: LocalMedia,
        private val fragment: PublishBBSFragment
) : (UploadCallBackEntry) -> kotlin.Unit {
    override fun invoke(entry: UploadCallBackEntry) {
        // Element 0 becomes the width and element 1 the height below.
        val imageSizeForUrl = MediaUtils.getImageSizeForUrl(localMedia.compressPath)
        fragment.mAddPhotoViewHolder?.addPhoto(FileEntity(fileCid = entry.fileCid,
                fileName = entry.fileName,
                fileSize = entry.fileSize,
                fileType = FilesUtil.getFileType(entry.fileName),
                width = imageSizeForUrl[0].toString(),
                height = imageSizeForUrl[1].toString(),
                thumbnailCid = entry.thumbnailCid,
                filePath = localMedia.compressPath))
    }
}
