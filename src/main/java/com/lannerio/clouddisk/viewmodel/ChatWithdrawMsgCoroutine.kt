/*
 * Wraps the withdraw-message request, returning the repository's plain String result rather than
 * an HttpResponse.
 */
package com.lannerio.clouddisk.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class ChatWithdrawMsgCoroutine(
    private val model: SessionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        return model.repository.chatWithdrawMsg(params)
    }
}
