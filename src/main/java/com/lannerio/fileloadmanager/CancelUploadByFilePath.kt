/*
 * Cancels an upload by deleting its database row matched by file path, then refreshes the
 * manager's loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase

suspend fun cancelUploadByFilePath(filePath: String, manager: AppUploadManager) {
    AppDatabase.instance.galleryUploadDao().deleteByFilePath(filePath)
    manager.updateLoadingList()
}
