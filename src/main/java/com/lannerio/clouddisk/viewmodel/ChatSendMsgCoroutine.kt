/*
 * Wraps the first send-message request for a coroutine, handing the stored params and the
 * fail-message listener to the repository's chatSendMsg and returning its HTTP response as is.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.framework.core.entity.HttpResponse
import core.ChatFailMessageHandler
import kotlinx.coroutines.CoroutineScope

internal class ChatSendMsgCoroutine(
    private val model: SessionViewModel,
    private val params: HashMap<String, Any>,
    private val listener: ChatFailMessageHandler,
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<MessageEntity> {
        return model.repository.chatSendMsg(params, listener)
    }
}
