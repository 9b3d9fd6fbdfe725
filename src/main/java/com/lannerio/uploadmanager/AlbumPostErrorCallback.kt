/*
 * Handles a failed album post: when retryCount is above zero, it builds an AlbumPostRetryTask with
 * the same arguments and launches it in the background. Otherwise the throwable is dropped without
 * logging or rethrowing.
 */
package com.lannerio.uploadmanager

import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.ext.coroutine.runInBackground

internal class AlbumPostErrorCallback(
    private val retryCount: Int,
    private val retryTime: Long,
    private val manager: BaseUploadManager,
    private val entity: UploadChunkEntry,
    private val data: UploadRecord
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        if (retryCount > 0) {
            val task = AlbumPostRetryTask(
                retryTime,
                manager,
                entity,
                data,
                retryCount
            )
            runInBackground { task.run() }
        }
    }
}
