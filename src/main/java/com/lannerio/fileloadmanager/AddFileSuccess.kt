/*
 * Sets the add-to-cloud status to true on the upload record with the entry's id.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadCallBackEntry

suspend fun addFileSuccess(entity: UploadCallBackEntry) =
    AppDatabase.getInstance().galleryUploadDao().updateAddCloudStatusById(true, entity.id)
