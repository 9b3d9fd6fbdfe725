/*
 * Applies the server's chunk-upload status to an upload record. A null entry or an unhandled state
 * leaves the record untouched. States 1 and 3 store the record with a distribute start time. State
 * 2 copies the returned ids and completes the upload according to uploadType. State 5 stores state
 * 6 and tears down the local transfer for the file. The record object is changed in place, so
 * every holder of it sees the new fields.
 */
package com.lannerio.uploadmanager

import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.okhttplib.NetClient
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.okhttplib.internal.db.DBClient
import com.lannerio.uploadmanager.listener.UploadSuccessListener

class UploadFileSpliceChunkCallback(
    private val data: UploadRecord,
    private val manager: BaseUploadManager,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val uploadSuccessListener: UploadSuccessListener
) : (UploadChunkEntry?) -> Unit {
    override fun invoke(entry: UploadChunkEntry?) {
        // A null entry makes this expression null, which matches no branch.
        when (entry?.uploadState) {
            3L -> {

                AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                    uploadState = 4
                    startDistributeTime = RealTimeUtil.getRealTime()
                    errorMsg = ""
                })
            }
            1L -> {
                // Type 3 records state 7 with start and end distribute times taken back to back;
                // other types record state 4 with only a start time.
                if (data.uploadType == 3) {

                    AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                        uploadState = 7
                        startDistributeTime = RealTimeUtil.getRealTime()
                        endDistributeTime = RealTimeUtil.getRealTime()
                        errorMsg = ""
                    })
                } else {

                    AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                        uploadState = 4
                        startDistributeTime = RealTimeUtil.getRealTime()
                        errorMsg = ""
                    })
                }
            }
            // This branch only sets fields in memory and does not write the record to the database
            // itself.
            2L -> {
                data.apply {
                    data.fileCid = entry?.fileCid
                    data.coverCid = entry?.coverCid
                    data.thumbnailCid = entry?.thumbnailCid
                    data.uploadState = 5
                    data.speed = 0.0
                }

                if (data.uploadType == 3) {
                    // This is the same registration step as the instant-upload path, but with
                    // 10000 ms between retries instead of 60000. No success callback fires here
                    // for type 3.
                    manager.uploadFileAdd(data, 10000, 10, uploadListener, uploadSuccessListener)
                } else if (data.uploadType == 2 || data.uploadType == 1) {
                    manager.albumPost(entry, data)
                    // Types 1 and 2 post to the album and then notify both listeners with the
                    // updated record.
                    uploadListener?.uploadSuccess(data)
                    uploadSuccessListener.callBack(data)
                } else {
                    uploadListener?.uploadSuccess(data)
                    uploadSuccessListener.callBack(data)
                }
            }
            // State 5 saves state 6 with an end upload time and a cleared error before it cancels
            // network work keyed by the local file path.
            5L -> {
                AppDatabase.getInstance().uploadDao()
                    .insertOrReplace(data.apply {
                        uploadState = 6
                        endUploadTime = RealTimeUtil.getRealTime()
                        errorMsg = ""
                    })
                //上传中断 取消 文件分发
                NetClient.getInstance()?.cancel(data.localFilePath ?: "")
                NetClient.getInstance()?.cancelRequests(data.localFilePath)
                // Removes the file task rows whose filePath equals the record's local path, with a
                // null path replaced by an empty string.
                DBClient.getInstance()
                    .fileTaskBaseDao.delete(
                    "filePath=?",
                    *arrayOf(data.localFilePath ?: "")
                )
            }
        }
    }

}
