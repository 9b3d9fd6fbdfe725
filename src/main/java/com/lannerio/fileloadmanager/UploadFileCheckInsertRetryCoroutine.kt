/*
 * Saves the given upload record through the DAO's insertOrReplace call and touches no other state.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo

internal suspend fun uploadFileCheckInsertRetryCoroutine(
    uploadInfo: UploadInfo
) {

    AppDatabase.instance.galleryUploadDao().apply {
        insertOrReplace(uploadInfo)
    }

}
