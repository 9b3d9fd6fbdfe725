/*
 * Forwards a progress percent to the optional listener, then stores the percent on the record with
 * uploadState 2. Every call saves the whole record through the upload DAO.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener

internal class FilterProgressChangeHandler(
    private val uploadListener: UploadListener<UploadRecord>?,
    private val data: UploadRecord
) : (Int) -> Unit {

    override fun invoke(percent: Int) {
        uploadListener?.progress(percent)
        AppDatabase.instance.uploadDao().insertOrReplace(data.apply {
            progress = percent
            uploadState = 2
        })
    }
}
