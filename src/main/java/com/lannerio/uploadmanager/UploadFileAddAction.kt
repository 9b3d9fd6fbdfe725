/*
 * Marks the record as finished with uploadState 5 and distributionState 2, the same pair that
 * UploadCallbacksHandler sets on cbState 4. It then saves the record and notifies the optional
 * upload listener followed by the success listener.
 */
package com.lannerio.uploadmanager

import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener

internal class UploadFileAddAction(
    private val data: UploadRecord,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val uploadSuccessListener: UploadSuccessListener
) : () -> Unit {

    override fun invoke() {
        data.apply {
            uploadState = 5
            distributionState = 2
            // Start and end times come from two separate getRealTime calls, so they can differ
            // slightly.
            startDistributeTime = RealTimeUtil.getRealTime()
            endDistributeTime = RealTimeUtil.getRealTime()
            errorMsg = ""
        }
        // The record is saved before either listener is called, so listeners that read the
        // database see the updated state.
        AppDatabase.instance.uploadDao().insertOrReplace(data)
        uploadListener?.uploadSuccess(data)
        uploadSuccessListener.callBack(data)
    }
}
