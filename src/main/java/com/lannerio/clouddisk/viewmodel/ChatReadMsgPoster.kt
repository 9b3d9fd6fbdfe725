/*
 * Ignores the response body and always posts true to chatReadMsglLiveData when invoked.
 */
package com.lannerio.clouddisk.viewmodel

class ChatReadMsgPoster(
    private val viewModel: SessionViewModel,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        viewModel.chatReadMsglLiveData.postValue(true)
    }
}
