/*
 * Exposes chat session operations from SessionRepository to the UI through LiveData fields, one
 * field per kind of result. Most methods log their parameters, then run the repository call inside
 * quickLaunch and publish the result (or a flag or list position) from onSuccess. Methods that
 * store data or register listeners run the repository call through runInBackground with an empty
 * second lambda, so failures there reach no observer. Offline messages move from downloadOffline
 * to DownloadOfflineResultHandler, which gets this view model as its argument, and
 * chatSaveOfflineMsgs publishes what was saved.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData

import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.clouddisk.entity.MessageRecordEntity
import com.lannerio.clouddisk.entity.OffileMessageEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.model.SessionRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.coroutine.runInBackground

import core.ChatFailMessageHandler
import core.ChatListenHandler

/*
会话ViewModel
 */
class SessionViewModel : BaseViewModel<SessionRepository>() {
    /*聊天消息列表*/
    val chatMsgListLiveData = MutableLiveData<List<MessageEntity>>()

    /*聊天记录列表*/
    val chatRecordListLiveData = MutableLiveData<List<MessageRecordEntity>>()

    /*好友修改昵称*/
    val friendUpdateNicknameLiveData = MutableLiveData<Boolean>()

    /*聊天创建会话*/
    val chatCreateRecordLiveData = MutableLiveData<MessageRecordEntity>()

    /*聊天保存离线消息*/
    val chatSaveOfflineMsgsLiveData = MutableLiveData<String>()

    /*聊天发送消息*/
    val chatSendMsgLiveData = MutableLiveData<Pair<Long, MessageEntity>>()

    /*聊天撤回消息*/
    val chatWithdrawMsgLiveData = MutableLiveData<Int>()

    /*聊天删除会话*/
    val chatRecordDelLiveData = MutableLiveData<Int>()

    /*聊天删除消息*/
    val chatMsgDelLiveData = MutableLiveData<Int>()

    /*聊天标记已读*/
    val chatReadMsglLiveData = MutableLiveData<Boolean>()

    /*聊天获取用户ID列表*/
    val chatUserIdListLiveData = MutableLiveData<List<String>>()

    /*
    获取聊天消息列表
    @param params 参数
     */
    fun chatMsgList(params: HashMap<String, Any?>) {
        // Logs the request map as JSON under the label "请求参数" before the call; the other request
        // methods do the same.
        printJson(params, "请求参数")
        quickLaunch<List<MessageEntity>> {
            request { repository.chatMsgList(params) }
            // Uses setValue, which LiveData only allows on the main thread, so this depends on
            // onSuccess being called there.
            onSuccess { chatMsgListLiveData.value = it }
        }
    }

    /*
   获取聊天记录列表
   @param params 参数
    */
    fun chatRecordList(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<List<MessageRecordEntity>> {
            request { repository.chatRecordList(params) }
            onSuccess { chatRecordListLiveData.value = it }
        }
    }

    /*
    好友修改昵称
    @param params 参数
     */
    fun friendUpdateNickname(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request { repository.friendUpdateNickname(params) }
            // The response body is dropped and only true is emitted, so observers learn that the
            // update succeeded but get no data back.
            onSuccess { friendUpdateNicknameLiveData.value = true }
        }
    }

    /*
    聊天创建会话
    @param params 参数
     */
    fun chatCreateRecord(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<MessageRecordEntity> {
            request { repository.chatCreateRecord(params) }
            onSuccess { chatCreateRecordLiveData.value = it }
        }
    }

    /*
    聊天删除离线消息
    @param params 参数
     */
    internal fun deleteOffline(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request { repository.deleteOffline(params) }
            // An empty success handler means observers are never told that the deletion finished.
            onSuccess { }
        }
    }

    /*
    聊天下载离线消息
     */
    fun downloadOffline() {
        quickLaunch<List<OffileMessageEntity>> {
            request { repository.downloadOffline() }
            // Downloaded offline messages go to local storage and are then deleted on the server;
            // callers learn the result through chatSaveOfflineMsgsLiveData.
            onSuccess(DownloadOfflineResultHandler(this@SessionViewModel))
        }
    }

    /*
    聊天上传离线消息
    @param params 参数
     */
    fun uploadOffline(params: MessageEntity) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            request { repository.uploadOffline(params) }
            // As with deleteOffline, a successful upload is not published to any LiveData.
            onSuccess { }
        }
    }

    /*
    保存离线消息
    @param params 参数
     */
    internal fun chatSaveOfflineMsgs(params: List<OffileMessageEntity>) {
        // The save and the publish run in the same background block, so the JSON is posted only
        // after chatSaveOfflineMsgs returns without throwing.
        runInBackground({
            repository.chatSaveOfflineMsgs(params)
            // postValue is needed because this runs off the main thread; the value is the same
            // list that was just saved, serialized with toJson.
            chatSaveOfflineMsgsLiveData.postValue(params.toJson())
        }, { })
    }

    /*
    客户端主动请求发送聊天消息失败
     */
    fun chatFailMsgHandler(listener: ChatFailMessageHandler) {
        runInBackground({
            // Hands the failure listener to the repository off the main thread; no result is
            // published.
            repository.chatFailMsgHandler(listener)
        }, { })
    }

    /*
   发送聊天消息
   @param params 参数
    */
    fun chatSendMsg(params: HashMap<String, Any?>, listener: ChatFailMessageHandler) {
        printJson(params, "请求参数")
        quickLaunch<MessageEntity> {
            request { repository.chatSendMsg(params, listener) }
            // Pairs the returned message with the time of success in milliseconds, for example
            // (1700000000000, message).
            onSuccess { chatSendMsgLiveData.value = Pair(System.currentTimeMillis(), it) }
        }
    }

    /*
    客户端主动请求发送聊天消息回调
    @param params 参数
     */
    fun chatSendMsg2(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<MessageEntity> {
            request { repository.chatSendMsg2(params) }
            // Shares chatSendMsgLiveData with chatSendMsg, so one observer receives results from
            // both send paths and cannot tell them apart by type.
            onSuccess { chatSendMsgLiveData.value = Pair(System.currentTimeMillis(), it) }
        }
    }

    /*
    撤回聊天消息
    @param params 参数
     */
    fun chatWithdrawMsg(position: Int, params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<String> {
            requestOriginal { repository.chatWithdrawMsg(params) }
            // Emits the caller's position rather than the server's string, so the observer can
            // update the row at that index.
            onSuccess { chatWithdrawMsgLiveData.value = position }
        }
    }

    /*
    删除聊天记录
    @param params 参数
     */
    fun chatRecordDel(position: Int, params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            requestOriginal { repository.chatRecordDel(params) }
            // As with withdrawal, the emitted value is the position passed in, for removing that
            // row from the record list.
            onSuccess { chatRecordDelLiveData.value = position }
        }
    }

    /*
    删除聊天消息
    @param params 参数
     */
    fun chatMsgDel(position: Int, params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            requestOriginal { repository.chatMsgDel(params) }
            // Emits the position passed in once the server deletion succeeds.
            onSuccess { chatMsgDelLiveData.value = position }
        }
    }

    /*
    聊天标记已读
    @param params 参数
     */
    fun chatReadMsg(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<Any> {
            requestOriginal { repository.chatReadMsg(params) }
            // Only true is ever emitted here.
            onSuccess { chatReadMsglLiveData.value = true }
        }
    }

    /*
    更新用户记录
     */
    fun chatUsersUpdate(params: List<UserEntity>) {
        runInBackground({
            // Runs in the background and publishes nothing, so callers cannot observe when the
            // update completes.
            repository.chatUsersUpdate(params)
        }, { })
    }

    /*
    获取聊天用户ID列表
     */
    fun chatUserIdList(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch<List<String>> {
            request { repository.chatUserIdList(params) }
            onSuccess { chatUserIdListLiveData.value = it }
        }
    }

    /*
    监听被屏蔽
     */
    fun chatListenMsgBlocked(chatMsgListener: ChatListenHandler) {
        runInBackground({
            // Registers the given listener through the repository on a background thread.
            repository.chatListenMsgBlocked(chatMsgListener)
        }, { })
    }

    /*
    监听用户变化
     */
    fun chatListenMsgUpdateUser() {
        runInBackground({
            // Takes no listener and publishes no LiveData, so any user changes it picks up are
            // handled inside the repository.
            repository.chatListenMsgUpdateUser()
        }, { })
    }

}
