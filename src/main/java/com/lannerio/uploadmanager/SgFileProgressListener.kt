/*
 * Bridges ProgressListener events to the upload record. Progress values are passed to the supplied
 * onFilterProgressChange handler. Speed updates are saved to the database with uploadState 2 and
 * then passed to the optional listener.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.UploadListener

class SgFileProgressListener internal constructor(
    private val data: UploadRecord,
    private val onFilterProgressChange: (Int) -> Unit,
    private val uploadListener: UploadListener<UploadRecord>?
) :
    ProgressListener {
    override fun progress(progress: Int) {
        // Set before the handler runs, so the record already carries the value whatever the
        // handler does.
        data.progress = progress
        onFilterProgressChange(progress)
    }

    override fun speed(speed: Double) {
        data.apply {
            this.speed = speed
            uploadState = 2
        }
        // Each speed event saves the whole record, including the last progress value set above.
        AppDatabase.instance.uploadDao().insertOrReplace(data)
        uploadListener?.speed(speed)
    }
}
