/*
 * After a path upload completes, measures the image at that same local path. It then adds a
 * FileEntity with the returned IDs, name, size, derived type and the path to the fragment's photo
 * holder, if one exists.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry

internal class PathUploadResult(
        private val path: String,
        private val fragment: PublishBBSFragment
) : (UploadCallBackEntry) -> kotlin.Unit {
    override fun invoke(entry: UploadCallBackEntry) {
        // Element 0 is used as the width and element 1 as the height.
        val imageSizeForUrl = MediaUtils.getImageSizeForUrl(path)
        fragment.mAddPhotoViewHolder?.addPhoto(FileEntity(fileCid = entry.fileCid,
                fileName = entry.fileName,
                fileSize = entry.fileSize,
                fileType = FilesUtil.getFileType(entry.fileName),
                width = imageSizeForUrl[0].toString(),
                height = imageSizeForUrl[1].toString(),
                thumbnailCid = entry.thumbnailCid,
                filePath = path
        ))

    }
}
