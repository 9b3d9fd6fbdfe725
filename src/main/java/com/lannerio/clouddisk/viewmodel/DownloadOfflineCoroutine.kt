/*
 * Requests offline messages by passing a fresh, empty params map to the repository.
 * DownloadOfflineResultHandler then stores the returned list and deletes each message by id.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.OffileMessageEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DownloadOfflineCoroutine(
    private val model: SessionViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<List<OffileMessageEntity>?> {
        val params: HashMap<String, Any> = HashMap()
        return model.repository.downloadOffline(params)
    }
}
