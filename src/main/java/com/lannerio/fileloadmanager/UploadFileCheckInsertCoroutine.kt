/*
 * Saves the given upload record through the DAO's insertOrReplace call and touches no other state.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo

internal suspend fun uploadFileCheckInsertCoroutine(
    uploadData: UploadInfo
) {

    AppDatabase.instance.galleryUploadDao().apply {
        insertOrReplace(uploadData)
    }

}
