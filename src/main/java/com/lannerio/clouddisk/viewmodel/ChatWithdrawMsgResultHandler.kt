/*
 * Ignores the withdraw result string and posts the stored list position to
 * chatWithdrawMsgLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class ChatWithdrawMsgResultHandler(private val model: SessionViewModel, private val position: Int) :
    (String?) -> Unit {
    override fun invoke(it: String?) {
        model.chatWithdrawMsgLiveData.postValue(position)
    }
}
