/*
 * Wraps the delete-offline request; its params map allows null values, and the repository's
 * HttpResponse of Any? is returned unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DeleteOfflineCoroutine(
    private val model: SessionViewModel,
    private val params: HashMap<String, Any?>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<Any?> {
        return model.repository.deleteOffline(params)
    }
}
