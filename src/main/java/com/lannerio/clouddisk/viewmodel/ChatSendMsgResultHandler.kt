/*
 * Receives the first send-message call's result and logs a fixed tag. A non-null message is
 * posted, paired with the current time, to chatSendMsgLiveData and to the default EventBus.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.framework.core.utils.LogUtils
import org.greenrobot.eventbus.EventBus

internal class ChatSendMsgResultHandler(private val model: SessionViewModel) : (MessageEntity?) -> Unit {
    override fun invoke(it: MessageEntity?) {
        LogUtils.error("chatSendMsgLiveData")
        if (it != null) {
            model.chatSendMsgLiveData.postValue(Pair(System.currentTimeMillis(), it))
            EventBus.getDefault().post(it)
        }
    }
}
