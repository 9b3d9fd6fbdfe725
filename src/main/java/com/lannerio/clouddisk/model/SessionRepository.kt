/*
 * Wraps the chat, friend and offline-message calls of the IPFS chat service so callers work with
 * typed entities instead of JSON. Most methods serialize their arguments with toJson, call
 * ApiServiceIpfs.instance, and parse the result with Gson into an HttpResponse for the matching
 * entity type. Calls that send or listen for messages also pass the local IPFS node, and the
 * listen calls pass the current GlobalSetting.token. The three offline methods go through
 * ServiceFactory.apiService instead. The class itself holds no state.
 */
package com.lannerio.clouddisk.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.api.ApiServiceIpfs
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.clouddisk.entity.MessageRecordEntity
import com.lannerio.clouddisk.entity.OffileMessageEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting

import core.ChatFailMessageHandler
import core.ChatListenHandler

class SessionRepository {


    /**
     * Each call follows the same pattern, and a new Gson is built every time. The anonymous
     * TypeToken subclass keeps the generic payload type, which a plain class literal would erase,
     * so list payloads parse as entity lists rather than raw maps.
     */
    suspend fun chatMsgDel(params: Map<String, Any?>):HttpResponse<Any>  = ApiServiceIpfs.instance.chatMsgDel(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<Any>>() {}.type)
    }

    suspend fun chatReadMsg(params: Map<String, Any?>):HttpResponse<Any> = ApiServiceIpfs.instance.chatReadMsg(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<Any>>() {}.type)
    }

    suspend fun chatRecordDel(params: Map<String, Any?>):HttpResponse<Any> = ApiServiceIpfs.instance.chatRecordDel(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<Any>>() {}.type)
    }

    suspend fun chatMsgList(params: Map<String, Any?>):HttpResponse<List<MessageEntity>> = ApiServiceIpfs.instance.chatMsgList(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<List<MessageEntity>>>() {}.type)
    }

    suspend fun chatRecordList(params: Map<String, Any?>):HttpResponse<List<MessageRecordEntity>> = ApiServiceIpfs.instance.chatRecordList(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<List<MessageRecordEntity>>>() {}.type)
    }

    /**
     * Creating records and sending messages also pass the local IPFS node. The safe call passes
     * null when IPFSUtils.ipfs is not set.
     */
    suspend fun chatCreateRecord(params: Map<String, Any?>):HttpResponse<MessageRecordEntity> = ApiServiceIpfs.instance.chatCreateRecord(IPFSUtils.ipfs?.node,params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<MessageRecordEntity>>() {}.type)
    }

    /**
     * The failure listener goes to the service along with the message; chatSendMsg2 makes the same
     * call without a listener.
     */
    suspend fun chatSendMsg(params: Map<String, Any?>,listener: ChatFailMessageHandler):HttpResponse<MessageEntity> = ApiServiceIpfs.instance.chatSendMsg(IPFSUtils.ipfs?.node,params.toJson(),listener).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<MessageEntity>>() {}.type)
    }

    suspend fun chatSendMsg2(params: Map<String, Any?>):HttpResponse<MessageEntity> = ApiServiceIpfs.instance.chatSendMsg2(IPFSUtils.ipfs?.node,params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<MessageEntity>>() {}.type)
    }


    /**
     * Registers the failure listener by itself, with no message or node.
     */
    suspend fun chatFailMsgHandler(listener: ChatFailMessageHandler){
       ApiServiceIpfs.instance.chatFailMsgHandler(listener)
    }


    /**
     * Returns the service result as it is, without Gson parsing.
     */
    suspend fun chatWithdrawMsg(params: Map<String, Any?>) = ApiServiceIpfs.instance.chatWithdrawMsg(IPFSUtils.ipfs?.node,params.toJson())

    /**
     * Passes the node and GlobalSetting.token as they stand at the moment of the call.
     */
    suspend fun chatListenMsgBlocked(chatMsgListener: ChatListenHandler){
        ApiServiceIpfs.instance.chatListenMsgBlocked(IPFSUtils.ipfs?.node,
            GlobalSetting.token,chatMsgListener)
    }

    suspend fun chatListenMsgUpdateUser(){
        ApiServiceIpfs.instance.chatListenMsgUpdateUser(IPFSUtils.ipfs?.node,
            GlobalSetting.token)
    }

    suspend fun friendUpdateNickname(params: Map<String, Any?>):HttpResponse<Any> = ApiServiceIpfs.instance.friendUpdateNickname(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<Any>>() {}.type)
    }

    /**
     * Sends the user list as a JSON array and discards any result.
     */
    suspend fun chatUsersUpdate(params: List<UserEntity>) {
        ApiServiceIpfs.instance.chatUsersUpdate(params.toJson())

    }

    suspend fun chatUserIdList(params: Map<String, Any?>): HttpResponse<List<String>> = ApiServiceIpfs.instance.chatUserIdList(params.toJson()).run{
        return@run Gson().fromJson(this, object : TypeToken<HttpResponse<List<String>>>() {}.type)
    }

    /**
     * Sends offline messages to the V2 endpoint and discards any result.
     */
    suspend fun chatSaveOfflineMsgs(params: List<OffileMessageEntity>) {
        ApiServiceIpfs.instance.chatSaveOfflineMsgsV2(params.toJson())
    }

    /**
     * The offline calls pass the map or entity unconverted to ServiceFactory.apiService, and
     * downloadOffline defaults to an empty map.
     */
    suspend fun deleteOffline(params: Map<String, Any?>) = ServiceFactory.apiService.deleteOffline(params)

    suspend fun downloadOffline(params: Map<String, Any?> = mapOf()) = ServiceFactory.apiService.downloadOffline(params)

    suspend fun uploadOffline(params: MessageEntity) = ServiceFactory.apiService.uploadOffline(params)

}
