/*
 * Invoked with the server's per-file chunk results, it matches each result to local upload records
 * by file hash and advances them. Results in state 0 are skipped. States 1 and 2 are treated as
 * uploaded: type-3 records are marked as distributing in the database, and types 1 and 2 go to
 * albumPost. State 5 marks the matching records as failed. A null list does nothing, and a state
 * or record type that matches no branch leaves the records untouched.
 */
package com.lannerio.uploadmanager

import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry

class UploadResultsCallback(
    private val uploadList: List<UploadRecord>,
    private val manager: BaseUploadManager,
) : ((List<UploadChunkEntry>?) -> Unit) {

    override fun invoke(result: List<UploadChunkEntry>?) {
        if (result != null) {
            for (data in result) {
                when (data.uploadState) {
                    0L -> {
                        continue
                    }
                    1L, 2L -> {
                        // Several local records may share a hash, so every match is handled. For
                        // example, two records with the same fileHash both get updated.
                        for (entry in uploadList.filter { data.fileHash == it.fileHash }) {
                            when (entry.uploadType) {
                                // Type 3 is marked distributing (state 7, distribution 3) with the
                                // server's CIDs, and no album call is made; the callbacks poll ends it.
                                3 -> {
                                    AppDatabase.getInstance().uploadDao().insertOrReplace(entry.apply {
                                        this.uploadState = 7
                                        this.distributionState = 3
                                        this.progress = 100
                                        this.speed = 0.0
                                        this.startDistributeTime = RealTimeUtil.getRealTime()
                                        this.errorMsg = ""
                                        this.fileCid = data.fileCid
                                        this.coverCid = data.coverCid
                                        this.thumbnailCid = data.thumbnailCid
                                    })
                                }
                                1, 2 -> {
                                    // albumPost receives both the server result and the matched
                                    // local record.
                                    manager.albumPost(
                                        data,
                                        entry
                                    )
                                }
                            }
                        }
                    }
                    5L -> {
                        for (entry in uploadList.filter { data.fileHash == it.fileHash }) {
                            //合成失败
                            AppDatabase.getInstance().uploadDao().insertOrReplace(entry.apply {
                                // Server state 5 becomes local state 6, with progress forced to
                                // 100 and speed reset to zero.
                                this.uploadState = 6
                                this.progress = 100
                                this.speed = 0.0
                                this.errorMsg = "合成失败"
                            })
                        }
                    }
                }
            }
        }
    }
}
