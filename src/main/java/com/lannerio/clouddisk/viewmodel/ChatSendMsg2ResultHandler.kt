/*
 * Handles the result of the second send-message call by logging a fixed tag, then publishing a
 * non-null message to the view model and the event bus.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.framework.core.utils.LogUtils
import org.greenrobot.eventbus.EventBus

internal class ChatSendMsg2ResultHandler(private val model: SessionViewModel) : (MessageEntity?) -> Unit {
    override fun invoke(it: MessageEntity?) {
        LogUtils.error("chatSendMsgLiveData")
        if (it != null) {
            // The message is paired with the current time in milliseconds; a null result posts
            // nothing to either the LiveData or the bus.
            model.chatSendMsgLiveData.postValue(Pair(System.currentTimeMillis(), it))
            EventBus.getDefault().post(it)
        }
    }
}
