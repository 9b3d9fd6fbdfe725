/*
 * Sends the created record, or null, to chatCreateRecordLiveData through postValue, which may be
 * called off the main thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageRecordEntity

class ChatCreateRecordResultHandler(
    private val viewModel: SessionViewModel
) : (MessageRecordEntity?) -> Unit {
    override fun invoke(it: MessageRecordEntity?) {
        viewModel.chatCreateRecordLiveData.postValue(it)
    }
}
