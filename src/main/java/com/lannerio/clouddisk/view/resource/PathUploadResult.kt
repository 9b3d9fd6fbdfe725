package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry

internal class PathUploadResult(
        private val path: String,
        private val fragment: PublishBBSFragment
) : (UploadCallBackEntry) -> kotlin.Unit {
    /**
     * Same as the media result, but for a plain path. The ref is read on each call, so it uses
     * whatever path the holder has when the upload finishes.
     */
    override fun invoke(p1: UploadCallBackEntry) {
        val imageSizeForUrl = MediaUtils.getImageSizeForUrl(path)
        fragment.mAddPhotoViewHolder?.addPhoto(FileEntity(fileCid = p1.fileCid,
                fileName = p1.fileName,
                fileSize = p1.fileSize,
                fileType = FilesUtil.getFileType(p1.fileName),
                width = imageSizeForUrl[0].toString(),
                height = imageSizeForUrl[1].toString(),
                thumbnailCid = p1.thumbnailCid,
                filePath = path
        ))

    }
}
