/*
 * Wraps a record-creation request as a suspend function taking a coroutine scope, so it can be
 * passed wherever such a request block is expected.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageRecordEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class ChatCreateRecordCall(
    private val viewModel: SessionViewModel,
    private val params: HashMap<String, Any>,
) : suspend (CoroutineScope) -> HttpResponse<MessageRecordEntity> {
    /**
     * The scope is ignored; the same params map is passed straight to the view model's repository.
     */
    override suspend fun invoke(scope: CoroutineScope): HttpResponse<MessageRecordEntity> {
        return viewModel.repository.chatCreateRecord(params)
    }
}
