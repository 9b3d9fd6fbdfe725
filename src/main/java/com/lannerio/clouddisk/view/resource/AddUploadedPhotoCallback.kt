/*
 * Upload-finished callback that turns an UploadCallBackEntry into a FileEntity for the fragment's
 * photo holder, taking pixel size and file path from the picked media's compressed file.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry

class AddUploadedPhotoCallback(
    private val localMedia: LocalMedia,
    private val fragment: BBSDetailFragment
) : (UploadCallBackEntry) -> Unit {
    override fun invoke(it: UploadCallBackEntry) {
        // Size comes from compressPath, not the original path, so width and height match the file
        // that was uploaded and stored below.
        val picSize: IntArray =
            MediaUtils.getImageSizeForUrl(localMedia.compressPath)
        // A null photo holder skips the add.
        fragment.mAddPhotoViewHolder?.addPhoto(
            FileEntity(
                fileCid = it.fileCid,
                fileName = it.fileName,
                fileSize = it.fileSize,
                fileType = FilesUtil.getFileType(it.fileName),
                width = picSize[0].toString(),
                height = picSize[1].toString(), thumbnail = it.thumbnailCid,
                filePath = localMedia.compressPath
            )
        )
    }

}
