package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.ChatMessageEntity
import com.lannerio.clouddisk.entity.ChatRecordEntity
import com.lannerio.clouddisk.entity.InteractMessageEntity
import com.lannerio.clouddisk.entity.MessageUnreadNumEntity
import com.lannerio.clouddisk.entity.SystemMessageEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.NewMsgNotifyEvent
import com.lannerio.clouddisk.event.UnreadMsgEvent
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import org.greenrobot.eventbus.EventBus

/**
 * Each request publishes its result through its own LiveData; postValue makes it safe to set from
 * the background coroutine, and observers see only the latest value.
 */
class MailViewModel : BaseViewModel<CommonHttpRepository>() {

    val sendChatLiveData = MutableLiveData<HashMap<String, Any?>>()

    val deleteChatLiveData = MutableLiveData<Int>()

    val deleteChatMessagesLiveData = MutableLiveData<Boolean>()

    val chatInfoLiveData = MutableLiveData<List<ChatMessageEntity>>()

    val unreadChatLiveData = MutableLiveData<List<ChatMessageEntity>>()

    val chatListLiveData = MutableLiveData<List<ChatRecordEntity>>()

    val customerServiceChatsLiveData = MutableLiveData<List<ChatRecordEntity>>()

    val systemMessageListLiveData = MutableLiveData<List<SystemMessageEntity>>()

    val systemBulletinListLiveData = MutableLiveData<List<SystemMessageEntity>>()

    val messageUnreadNumLiveData = MutableLiveData<MessageUnreadNumEntity>()

    val interactMessageListLiveData = MutableLiveData<List<InteractMessageEntity>>()

    val customerServiceUsersLiveData = MutableLiveData<List<UserEntity>>()

    fun sendChat(
        recipientId: String?,
        content: String?,
        type: Int = 0,
    ) {
        val map = hashMapOf<String, Any?>(
            "recipientId" to recipientId,
            "content" to content,
            "type" to type,
        )
        quickLaunch {
            request {
                repository.sendChat(map)
            }
            onSuccess {
                // Posts the same map that was sent, so the screen can show the message locally
                // without waiting for a reload; type defaults to 0 when the caller gives none.
                sendChatLiveData.postValue(map)
            }
        }
    }

    fun deleteChat(
        params: Map<String, Any?>,
        position: Int,
    ) {
        quickLaunch {
            request {
                repository.deleteChat(params)
            }
            onSuccess {
                // Posts the caller's list position rather than server data, so the screen can
                // remove that row once the delete succeeds.
                deleteChatLiveData.postValue(position)
            }
        }
    }

    fun deleteChatMessages(params: Map<String, Any?>) {
        quickLaunch {
            request {
                repository.deleteChatMessages(params)
            }
            onSuccess {
                // Carries no payload, so observers only learn that the delete finished and must
                // reload if they need new content.
                deleteChatMessagesLiveData.postValue(true)
            }
        }
    }

    fun chatInfo(
        userId: String?,
        pageNum: Int,
    ) {
        quickLaunch<BasePaging<ChatMessageEntity>> {
            request {
                repository.chatInfo(userId!!, pageNum)
            }
            onSuccess {
                // A missing response or missing data reaches observers as null, so they must
                // handle null as well as an empty list.
                chatInfoLiveData.postValue(it?.data)
            }
        }
    }

    fun unreadChat(userId: String?) {
        quickLaunch<BasePaging<ChatMessageEntity>> {
            request {
                repository.unreadChat(userId!!)
            }
            onSuccess {
                unreadChatLiveData.postValue(it?.data)
            }
        }
    }

    fun chatList() {
        quickLaunch<BasePaging<ChatRecordEntity>> {
            request { repository.chatList() }
            onSuccess {
                chatListLiveData.postValue(it?.data)
            }
        }
    }

    fun customerServiceChats() {
        quickLaunch<BasePaging<ChatRecordEntity>> {
            request { repository.customerServiceChats() }
            onSuccess {
                customerServiceChatsLiveData.postValue(it?.data)
            }
        }
    }

    fun systemMessageList() {
        quickLaunch<BasePaging<SystemMessageEntity>> {
            request { repository.systemMessageList() }
            onSuccess {
                systemMessageListLiveData.postValue(it?.data)
            }
        }
    }

    fun systemBulletins() {
        quickLaunch<BasePaging<SystemMessageEntity>> {
            request { repository.systemNoticeList() }
            onSuccess {
                systemBulletinListLiveData.postValue(it?.data)
            }
        }
    }

    fun messageUnreadNum() {
        quickLaunch<MessageUnreadNumEntity> {
            request { repository.messageUnreadNum() }
            onSuccess {
                // The whole entity, possibly null, goes to LiveData, while the EventBus posts
                // below run only when it is non-null.
                messageUnreadNumLiveData.postValue(it)
                it?.let { entity ->
                    EventBus.getDefault().post(entity)
                    EventBus.getDefault().post(NewMsgNotifyEvent(entity.messageCount))
                    EventBus.getDefault().post(UnreadMsgEvent(entity.messageCount))
                }
            }
        }
    }

    fun interactMessageList() {
        quickLaunch<BasePaging<InteractMessageEntity>> {
            request { repository.interactMessageList() }
            onSuccess {
                interactMessageListLiveData.postValue(it?.data)
            }
        }
    }

    fun customerServiceUsers() {
        quickLaunch<BasePaging<UserEntity>> {
            request { repository.customerServiceUsers() }
            onSuccess {
                customerServiceUsersLiveData.postValue(it?.data)
            }
        }
    }
}
