/*
 * Wraps a record-delete request as a suspend function of a coroutine scope that ignores the scope
 * and passes the params map to the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class ChatRecordDelCall(
    private val viewModel: SessionViewModel,
    private val params: HashMap<String, Any>,
) : suspend (CoroutineScope) -> HttpResponse<Any> {
    override suspend fun invoke(scope: CoroutineScope): HttpResponse<Any> {
        return viewModel.repository.chatRecordDel(params)
    }
}
