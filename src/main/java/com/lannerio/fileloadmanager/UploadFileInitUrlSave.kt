/*
 * Suspend step that copies entry.uploadEp onto the UploadInfo held by a shared Ref and then saves
 * that object to the gallery upload table with insert-or-replace. The scope argument is not used.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.fileloadmanager.upload.UploadInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class UploadFileInitUrlSave(
    private val uploadInfo: Ref.ObjectRef<UploadInfo>,
    private val entry: UploadChunkEntry,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The URL is set on the shared object before the save, so the stored row carries
     * entry.uploadEp, and so do later readers of the Ref.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        uploadInfo.element.uploadUrl = entry.uploadEp
        AppDatabase.getInstance().galleryUploadDao().insertOrReplace(uploadInfo.element)
    }
}
