/*
 * Cancels an upload by deleting its database row matched by file name, then refreshes the
 * manager's loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase

suspend fun cancelUploadByFileName(fileName: String, manager: AppUploadManager) {
    AppDatabase.instance.galleryUploadDao().deleteByFileName(fileName)
    manager.updateLoadingList()
}
