/*
 * Posts the fetched id list, null included, straight to chatUserIdListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class ChatUserIdListResultHandler(private val model: SessionViewModel) : (List<String>?) -> Unit {
    override fun invoke(it: List<String>?) {
        model.chatUserIdListLiveData.postValue(it)
    }
}
