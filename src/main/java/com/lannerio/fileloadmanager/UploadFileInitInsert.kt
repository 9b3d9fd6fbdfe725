/*
 * Suspend step that, when called with a coroutine scope, saves the UploadInfo held in a shared Ref
 * to the gallery upload table and replaces any row it collides with. The scope argument is not
 * used.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Reads uploadInfo.element when run, not when built, so the object held by the Ref at that moment
 * is the one saved.
 */
class UploadFileInitInsert(
    private val uploadInfo: Ref.ObjectRef<UploadInfo>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppDatabase.getInstance().galleryUploadDao().insertOrReplace(uploadInfo.element);
    }
}
