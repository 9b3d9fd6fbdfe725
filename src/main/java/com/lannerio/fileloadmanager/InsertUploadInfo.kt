/*
 * Saves an UploadInfo to the gallery upload table through a suspend call, so it has to be called
 * from a coroutine.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo

/**
 * Writes the record, replacing any existing row that collides with it.
 */
internal suspend fun insertUploadInfo(info: UploadInfo) {
    AppDatabase.getInstance().galleryUploadDao().insertOrReplace(info)
}
