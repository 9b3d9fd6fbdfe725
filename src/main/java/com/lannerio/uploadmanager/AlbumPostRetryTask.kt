/*
 * Holds the arguments for one delayed album post attempt. run suspends, so it must be called from
 * a coroutine, as AlbumPostErrorCallback does through runInBackground.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry
import kotlinx.coroutines.delay

internal class AlbumPostRetryTask(
    private val retryTime: Long,
    private val manager: BaseUploadManager,
    private val entity: UploadChunkEntry,
    private val data: UploadRecord,
    private val retryCount: Int
) {

    // Waits the retry interval, then posts the album entry again
    suspend fun run() {
        delay(retryTime)
        // retryCount is forwarded exactly as received.
        manager.albumPost(
            entity, data, retryTime, retryCount
        )
    }
}
