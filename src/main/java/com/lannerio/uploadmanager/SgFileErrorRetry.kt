/*
 * Holds the arguments for a repeated sgFileUpload call. run suspends for a fixed 5000
 * milliseconds, then calls manager.sgFileUpload with the same record, listeners and digitalFlag.
 * It must run inside a coroutine.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.delay

internal class SgFileErrorRetry(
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
