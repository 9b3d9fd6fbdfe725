/*
 * Wraps the second send-message request for a coroutine: invoking it passes the stored params to
 * the view model's repository and returns its HTTP response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class ChatSendMsg2Coroutine(
    private val model: SessionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<MessageEntity> {
        return model.repository.chatSendMsg2(params)
    }
}
