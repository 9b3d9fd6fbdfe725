/*
 * On a successful album post, publishes AlbumBackupSuccess for the record on the default EventBus,
 * then sets uploadState to 5 and saves the record through the upload DAO. The response text is not
 * read.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.event.AlbumBackupSuccess
import org.greenrobot.eventbus.EventBus

internal class AlbumPostSuccessCallback(private val data: UploadRecord) : (String) -> Unit {

    override fun invoke(response: String) {
        EventBus.getDefault().post(AlbumBackupSuccess(data))
        val instance = AppDatabase.instance
        val uploadDao = instance.uploadDao()
        data.apply {
            uploadState = 5
        }
        uploadDao.insertOrReplace(data)
    }

}
