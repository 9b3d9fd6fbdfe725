/*
 * Upload-finished callback that builds a FileEntity from the server's UploadCallBackEntry and adds
 * it to the fragment's photo holder, taking the local path from the shared Ref.
 */
package com.lannerio.clouddisk.view.resource

import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import kotlin.jvm.internal.Ref

class AddUploadedPathCallback(
    private val path: Ref.ObjectRef<String?>,
    private val fragment: BBSDetailFragment
) : (UploadCallBackEntry) -> Unit {
    override fun invoke(it: UploadCallBackEntry) {
        // The Ref is read when the callback runs, so whatever path it holds then is measured and
        // stored as filePath; picSize is used as [width, height].
        val picSize: IntArray =
            MediaUtils.getImageSizeForUrl(path.element)
        // If mAddPhotoViewHolder is null, the uploaded entry is dropped without error.
        fragment.mAddPhotoViewHolder?.addPhoto(
            FileEntity(
                fileCid = it.fileCid,
                fileName = it.fileName,
                fileSize = it.fileSize,
                fileType = FilesUtil.getFileType(it.fileName),
                width = picSize[0].toString(),
                height = picSize[1].toString(),
                thumbnail = it.thumbnailCid,
                filePath = path.element
            )
        )
    }
}
