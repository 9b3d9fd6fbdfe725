/*
 * Posts the fetched message list, or null, unchanged to chatMsgListLiveData; postValue allows
 * calls from a background thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageEntity

class ChatMsgListPoster(
    private val viewModel: SessionViewModel,
) : (List<MessageEntity>?) -> Unit {
    override fun invoke(it: List<MessageEntity>?) {
        viewModel.chatMsgListLiveData.postValue(it)
    }
}
