/*
 * Invoked with an upload percentage, it forwards the value to the optional listener and saves it,
 * together with an upload state, onto the shared record through the database's insertOrReplace.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener

class ProgressChangeCallback(
    private val uploadListener: UploadListener<UploadRecord>?,
    private val data: UploadRecord,
) : (Int) -> Unit {


    override fun invoke(progress: Int) {
        // Values of 100 or more are clamped to 100, and the record gets state 4. For example, 120
        // is reported and stored as 100.
        if (progress >= 100) {
            uploadListener?.progress(100)
            //更新数据库
            AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                this.progress = 100
                this.uploadState = 4
            })

        } else {
            uploadListener?.progress(progress)

            //更新数据库
            AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                this.progress = progress
                this.uploadState = 2
            })
        }
    }
}
