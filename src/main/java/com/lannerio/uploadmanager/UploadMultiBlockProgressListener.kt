/*
 * Adapts ProgressListener for multi-block uploads. Progress values go straight to the supplied
 * filter function, while speed samples are logged, forwarded to the optional listener and saved on
 * the record.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.UploadListener

class UploadMultiBlockProgressListener(
    private val onFilterProgressChange: (Int) -> Unit,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val data: UploadRecord,
) : ProgressListener {
    override fun progress(contentLength: Int) {
        onFilterProgressChange.invoke(contentLength)
    }

    override fun speed(bytesPerSecond: Double) {
        LogUtils.debug("upload speed:${bytesPerSecond}")
        uploadListener?.speed(bytesPerSecond)

        //更新数据库
        AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
            // Each speed sample triggers its own database write of the whole record.
            speed = bytesPerSecond
        })
    }
}
