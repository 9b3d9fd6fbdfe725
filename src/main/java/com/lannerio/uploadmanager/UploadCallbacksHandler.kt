/*
 * Applies a batch of distribution callbacks to local upload records. Each FileCallbacksEntity is
 * matched to records by fileHash. A cbState of 3 or 4 updates and saves every matching record. A
 * null list does nothing, and any other cbState value is skipped without change.
 */
package com.lannerio.uploadmanager

import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.FileCallbacksEntity

internal class UploadCallbacksHandler(private val records: List<UploadRecord>) :
    (List<FileCallbacksEntity>?) -> Unit {

    override fun invoke(list: List<FileCallbacksEntity>?) {
        if (list != null) {
            for (entity in list) {
                when (entity.cbState) {
                    // Distribution failed
                    3 -> {
                        // Matching uses fileHash alone, so several records with the same hash all
                        // receive the update. A hash with no match causes no write.
                        for (record1 in records.filter {
                            entity.fileHash == it.fileHash
                        }) {
                            record1.apply {
                                uploadState = 8
                                speed = 0.0
                                endDistributeTime = RealTimeUtil.getRealTime()
                                errorMsg = "分发失败"
                            }
                            // Each matching record is saved separately with insertOrReplace.
                            AppDatabase.instance.uploadDao()
                                .insertOrReplace(record1)
                        }
                    }
                    // Distribution finished
                    4 -> {
                        val filter = records.filter {
                            entity.fileHash == it.fileHash
                        }
                        filter.forEach { record1 ->
                            record1.apply {
                                // Completion sets distributionState 2 and progress 100 and clears
                                // any earlier error message. A record that was marked with state 8
                                // by an earlier cbState 3 callback can therefore end in state 5.
                                uploadState = 5
                                distributionState = 2
                                progress = 100
                                speed = 0.0
                                endDistributeTime = RealTimeUtil.getRealTime()
                                errorMsg = ""
                                // The three content ids are copied from the callback as given,
                                // including any null or empty values.
                                fileCid = entity.fileCid
                                coverCid = entity.coverCid
                                thumbnailCid = entity.thumbnailCid
                            }
                            AppDatabase.instance.uploadDao()
                                .insertOrReplace(record1)
                        }
                    }
                }
            }
        }
    }
}
