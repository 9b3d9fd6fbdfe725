package com.lannerio.clouddisk.viewmodel

/**
 * Always posts true on success, whatever the response body holds.
 */
class ChatReadMsgPoster(
    private val viewModel: SessionViewModel,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        viewModel.chatReadMsglLiveData.postValue(true)
    }
}
