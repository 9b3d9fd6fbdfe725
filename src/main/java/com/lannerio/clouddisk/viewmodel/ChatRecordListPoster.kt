/*
 * Posts the fetched record list, or null, unchanged to chatRecordListLiveData; postValue allows
 * calls from a background thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageRecordEntity

class ChatRecordListPoster(
    private val viewModel: SessionViewModel,
) : (List<MessageRecordEntity>?) -> Unit {
    override fun invoke(it: List<MessageRecordEntity>?) {
        viewModel.chatRecordListLiveData.postValue(it)
    }
}
