/*
 * Saves one upload record through the shared app database's gallery upload DAO.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.fileloadmanager.upload.UploadInfo

/**
 * 操作数据库
 */
suspend fun insertBackupUploadInfo(uploadInfo: UploadInfo) {
    // The database instance is looked up on every call, not kept in this file.
    AppDatabase.getInstance().galleryUploadDao()
        .insertOrReplace(uploadInfo)
}
