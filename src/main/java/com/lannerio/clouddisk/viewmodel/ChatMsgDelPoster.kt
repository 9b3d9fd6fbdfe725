/*
 * Ignores the delete response and posts the list position it was built with to chatMsgDelLiveData.
 */
package com.lannerio.clouddisk.viewmodel

class ChatMsgDelPoster(
    private val viewModel: SessionViewModel,
    private val position: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        viewModel.chatMsgDelLiveData.postValue(position)
    }
}
