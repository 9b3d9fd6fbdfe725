/*
 * Holds the arguments for another sgFileUpload attempt. run waits a fixed 5000 milliseconds and
 * then calls manager.sgFileUpload with the same record, listeners and digitalFlag, so it needs a
 * coroutine.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.delay

internal class SgFileSuccessRetry(
    private val manager: BaseUploadManager,
    private val data: UploadRecord,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val uploadSuccessListener: UploadSuccessListener,
    private val digitalFlag: Boolean
) {

    suspend fun run() {
        delay(5000)
        manager.sgFileUpload(
            data, uploadListener, uploadSuccessListener, digitalFlag
        )
    }
}
