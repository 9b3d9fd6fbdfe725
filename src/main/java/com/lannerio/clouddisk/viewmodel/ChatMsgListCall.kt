/*
 * Wraps a message-list request as a suspend function of a coroutine scope, so the fetch can be
 * passed around and run later as a block.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class ChatMsgListCall(
    private val viewModel: SessionViewModel,
    private val params: HashMap<String, Any>,
) : suspend (CoroutineScope) -> HttpResponse<List<MessageEntity>> {
    /**
     * The scope is unused; the response comes straight from the repository call with the stored
     * params map.
     */
    override suspend fun invoke(scope: CoroutineScope): HttpResponse<List<MessageEntity>> {
        return viewModel.repository.chatMsgList(params)
    }
}
