/*
 * Wraps the chat user id list request: invoking it passes the stored params to the repository and
 * returns the HTTP response holding a list of id strings.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class ChatUserIdListCoroutine(
    private val model: SessionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<List<String>> {
        return model.repository.chatUserIdList(params)
    }
}
