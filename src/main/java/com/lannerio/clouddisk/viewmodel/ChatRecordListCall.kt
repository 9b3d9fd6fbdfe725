/*
 * Wraps a record-list request as a suspend function of a coroutine scope, so the fetch can be
 * passed around and run later as a block.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageRecordEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class ChatRecordListCall(
    private val viewModel: SessionViewModel,
    private val params: HashMap<String, Any>,
) : suspend (CoroutineScope) -> HttpResponse<List<MessageRecordEntity>> {
    /**
     * The scope is unused; the response is returned directly from the repository's chatRecordList
     * call with the stored params map.
     */
    override suspend fun invoke(scope: CoroutineScope): HttpResponse<List<MessageRecordEntity>> {
        return viewModel.repository.chatRecordList(params)
    }
}
