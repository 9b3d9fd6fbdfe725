/*
 * Drives an AI chat screen: it sends a question over its own Retrofit client and shows a
 * placeholder assistant message. It then replaces that last message again and again as the reply
 * arrives. messageList holds the conversation, and messageLiveData only signals observers that the
 * list changed. chatId ties sends to one server conversation; it starts empty and is filled from
 * the X-Chat-Id response header. Text replies are read character by character, and audio replies
 * line by line as server-sent events carrying text, base64 audio chunks, a message id and a
 * duration.
 */
package com.lannerio.clouddisk.view.aichat.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.api.ApiService
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.AiChatEntity
import com.lannerio.clouddisk.entity.AiChatListEntity
import com.lannerio.clouddisk.entity.ChatAudioStreamEntity
import com.lannerio.clouddisk.interceptor.CommonParameterInterceptor
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.ext.printError
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.BufferedReader
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class AiChatViewModel : BaseViewModel<CommonHttpRepository>() {
    // 存放数据
    var messageList: MutableList<AiChatEntity>  = ArrayList()
    // 下面是和message相关的通信
    var messageLiveData : MutableLiveData<String> = MutableLiveData()

    /**
     * Each ViewModel instance builds its own client with 5-minute connect, read and write
     * timeouts, so a long streamed answer is not cut off by OkHttp's default read timeout; every
     * request passes through CommonParameterInterceptor.
     */
    var client = OkHttpClient.Builder()
        .addInterceptor(CommonParameterInterceptor.builder()).connectTimeout(5, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .writeTimeout(5, TimeUnit.MINUTES).build()
    val retrofit = Retrofit.Builder()
        .baseUrl(AppConfig.serverUrl("https://chatapi.example/"))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Calls made through api bypass the repository and are executed synchronously inside the send
     * methods.
     */
    val api = retrofit.create(ApiService::class.java)

    /**
     * An empty value means no conversation exists yet; it decides between the new-conversation and
     * follow-up endpoints and whether chat_id and with_ctx are sent.
     */
    var chatId = ""
    /**
     * 发送消息
     */
    fun sendMessage(question : String,promptsId : Int){
        runInBackground {
            try {
                val params = hashMapOf<String,Any>("content" to question)
                params.put("prompts_id",promptsId)
                val call: Call<ResponseBody>
                // For a follow-up with chatId "42", the body is content, prompts_id, chat_id=42
                // and with_ctx=true, sent to sendMessage; with an empty chatId only content and
                // prompts_id go to newMessage.
                if (!TextUtils.isEmpty(chatId)) {
                    params.put("chat_id",chatId)
                    params.put("with_ctx",true)
                }
                if (TextUtils.isEmpty(chatId)){
                    call = api.newMessage(params)
                } else {
                    call = api.sendMessage(params)
                }
                // 先显示占位消息
                val defaultMessage = AiChatEntity("Typing... ", "assistant")
                // The placeholder is queued before the blocking call so it appears at once; every
                // later addResponse or addError removes the last list entry, which is expected to
                // be this placeholder.
                launchUI {
                    messageList.add(defaultMessage)
                    messageLiveData.postValue("typing")
                }
                // execute blocks this background job until the response headers arrive, which is
                // why the whole send runs inside runInBackground.
                val response: Response<ResponseBody> = call.execute()
                val headers = response.headers()
                var chatIdValue = headers?.get("X-Chat-Id") ?: ""

                // On an HTTP failure the error body is closed and the placeholder becomes a red
                // "code message" text, for example "500 Internal Server Error".
                if (!response.isSuccessful) {
                    response.errorBody()?.close()
                    addError("${response.code()} ${response.message()}")
                    return@runInBackground
                }
                val response_body: ResponseBody? = response.body()
                val contentType = response.headers().get("Content-Type")
                // Only this exact header value takes the streaming path; any other value,
                // including one with extra parameters, is treated as a JSON reply.
                if (contentType == "text/event-stream") {
                    // 如果返回的是stream,则通过流式处理
                    if (null != response_body) {
                        val all = StringBuffer("")
                        val isReader = BufferedReader(response_body.charStream())
                        var char: Int
                        // After every character the whole text so far is republished, so for the
                        // reply "Hi" the placeholder is replaced first by "H" and then by "Hi".
                        while (isReader.read().also { char = it } != -1) {
                            val currentChar = char.toChar()
                            all.append(currentChar)
                            addResponse(all.toString())
                            all.printError()
                        }
                        response_body.close()

                        // chatId is still empty here only for the first message of a new
                        // conversation, so the history list is refreshed before chatId is taken
                        // from the header.
                        if (TextUtils.isEmpty(chatId)) {
                            chatList()
                        }
                        if (!TextUtils.isEmpty(chatIdValue)) {
                            chatId = chatIdValue
                        }
                    }
                } else {
                    // A non-stream body is read as an HttpResponse envelope, and only a code other
                    // than 200 is shown as an error.
                    response_body?.let {
                        val result: String = it.string()
                        val gson: Gson = Gson()
                        val type: Type = object : TypeToken<HttpResponse<Any?>>() {}.getType()
                        val httpResponse: HttpResponse<Any?> = gson.fromJson(result, type) as HttpResponse<Any?>
                        if (200 != httpResponse.code) {
                            addError(httpResponse.message)
                        }
                    }
                }

            } catch (e: IOException) {
                // Only IOException is caught; network and stream read failures replace the
                // placeholder with the red error text.
                e.printStackTrace()
                addError(e.message ?: e.toString())
            }
        }
    }
    /**
     * 发生音频消息
     */
    fun sendAudioMessage(question : String,promptsId : Int){
        runInBackground {
            try {
                val params = hashMapOf<String,Any>("content" to question)
                params.put("prompts_id",promptsId)
                val call: Call<ResponseBody>
                if (!TextUtils.isEmpty(chatId)) {
                    params.put("chat_id",chatId)
                    params.put("with_ctx",true)
                }
                if (TextUtils.isEmpty(chatId)){
                    call = api.newAudioMessage(params)
                } else {
                    call = api.sendAudioMessage(params)
                }
                // 先显示占位消息
                val defaultMessage = AiChatEntity("Typing... ", "assistant")
                launchUI {
                    messageList.add(defaultMessage)
                    messageLiveData.postValue("typing")
                }

                val response: Response<ResponseBody> = call.execute()
                val headers = response.headers()
                var chatIdValue = headers?.get("X-Chat-Id") ?: ""
                if (!response.isSuccessful) {
                    response.errorBody()?.close()
                    addError("${response.code()} ${response.message()}")
                    return@runInBackground
                }
                // Unlike the text path, the new conversation id is stored before the stream is
                // read.
                if (TextUtils.isEmpty(chatId)) {
                    chatId = chatIdValue
                }

                val response_body: ResponseBody? = response.body()
                val contentType = response.headers().get("Content-Type")
                if (contentType == "text/event-stream") {
                    // 如果返回的是stream,则通过流式处理
                    if (null != response_body) {
                        val all = StringBuffer("")
                        // Audio chunks are stored under the keys "0", "1", … in arrival order;
                        // index is always the next free key.
                        val speechStreamMap = LinkedHashMap<String,String>()
                        var index = 0
                        var messageId = ""
                        var temAudioDuration = 0
                        val isReader = BufferedReader(response_body.charStream())
                        var readLine = ""
                        var lastParseValue = ""

                        while (true) {

                            // A null line marks the end of the stream and leaves the loop.
                            val line = isReader.readLine()
                            readLine = line ?: ""
                            if (line == null) {
                                break
                            }
                            // With chunks at keys "0" and "1", index is 2, so a blank line stores
                            // "end" under "2" and republishes; a blank line with no chunks stored
                            // changes nothing.
                            if (readLine.length == 0 || readLine.contains("event:answer-end")
                            ){
                                // 空行或回答结束时标记音频结束
                                if (!speechStreamMap.isEmpty()) {
                                    speechStreamMap.put(index.toString(), "end")
                                    addResponse(all.toString(),messageId,speechStreamMap,temAudioDuration)
                                }
                            }else if (readLine.startsWith(":")) {
                                // 注释行，跳过
                                continue
                            }else {
                                // limit = 2 keeps any further colons in the value, so "data:a:b"
                                // yields key "data" and value "a:b"; a space after the colon is
                                // kept.
                                val split = readLine.split(":",limit = 2)
                                val parseKey = split[0]
                                val parseValue = split[1]
                                // The meaning of a data line comes from the previous line's value:
                                // after "event:message-id", the line "data:abc" sets messageId to
                                // "abc".
                                if (TextUtils.equals(parseKey,"data")) {
                                    //拿到参数
                                    if (TextUtils.equals(lastParseValue,"answer-start-v2")) {
                                        // Each answer-start-v2 data line is JSON; if it carries
                                        // audio, the chunk is added under the next index before
                                        // the message is republished.
                                        val type = object : TypeToken<ChatAudioStreamEntity>() {}.type
                                        var chatAudioStreamEntity = Gson().fromJson<ChatAudioStreamEntity>(parseValue, type)
                                        chatAudioStreamEntity.audio?.let {
                                            speechStreamMap.put(index.toString(), it)
                                            index++
                                        }
                                        addResponse(all.toString(),messageId,speechStreamMap,temAudioDuration)
                                    } else if (TextUtils.equals(lastParseValue,"answer-start")) {
                                        all.append(parseValue?:"")
                                        addResponse(all.toString(),messageId,speechStreamMap,temAudioDuration)
                                    }else if (TextUtils.equals(lastParseValue,"message-id")) {
                                        messageId = parseValue
                                    }else if (TextUtils.equals(lastParseValue,"audioDuration")) {
                                        // The duration is parsed as an Int and republished with
                                        // the current text and chunks.
                                        temAudioDuration = parseValue.toInt()
                                        addResponse(all.toString(),messageId,speechStreamMap,temAudioDuration)
                                    }
                                }
                                // Every non-blank, non-comment line updates lastParseValue,
                                // including data lines, so a data line only applies right after
                                // its event line.
                                lastParseValue = parseValue
                            }
                        }

                        // Because chatId was already set from the header above, this refresh runs
                        // only when the header was missing or empty.
                        if (TextUtils.isEmpty(chatId)) {
                            chatList()
                        }
                    }
                } else {
                    response_body?.let {
                        val result: String = it.string()
                        val gson: Gson = Gson()
                        val type: Type = object : TypeToken<HttpResponse<Any?>>() {}.getType()
                        val httpResponse: HttpResponse<Any?> = gson.fromJson(result, type) as HttpResponse<Any?>
                        if (200 != httpResponse.code) {
                            addError(httpResponse.message)
                        }
                    }
                }

            } catch (e: IOException) {
                e.printStackTrace()
                addError(e.message ?: e.toString())
            }
        }
    }
    /**
     * 添加所有信息
     */
    fun addAllToChat(list: List<AiChatEntity>?){
        // The current messages are replaced only when Lists.isNotEmpty accepts the list; otherwise
        // they stay as they are.
        if(Lists.isNotEmpty(list)) {
            messageList.clear()
            messageList.addAll(list!!)
            messageLiveData.postValue("")
        }
    }

    /**
     * 清楚所有消息
     */
    fun clearAllMessage(){
        messageList.clear()
        messageLiveData.postValue("")
        // Clearing chatId makes the next send start a new conversation through the new-message
        // endpoints.
        chatId = ""
    }
    /**
     * 添加一条消息
     */
    fun addToChat(message: String?, sentBy: String,
                  messageId: String? = null,
                  audioBase64Map : LinkedHashMap<String,String>? = null,
                  audioDuration : Int = 0) {
        // Every entry built here is marked isParse = true; the message text, or "" for null, is
        // then posted as the change signal.
        val aiChatMessageData = AiChatEntity(
            content = message,
            sentBy,
            id = messageId,
            isParse = true,
            audioBase64Map = audioBase64Map,
            audio_duration = audioDuration
        )
        messageList.add(aiChatMessageData)
        messageLiveData.postValue(message?:"")
    }

    /**
     * Replaces the placeholder with [message] in red.
     */
    private fun addError(message: String?) = addResponse("<font color='#dd0000'>$message</font>")

    /**
     * 向List中添加响应
     */
    fun addResponse(
        response: String?,
        messageId: String? = null,
        audioBase64Map : LinkedHashMap<String,String>? = null,
        audioDuration : Int = 0
    ) {
        // The last entry is swapped on the UI side: with [question, placeholder],
        // addResponse("He") gives [question, "He"], and a later "Hel" replaces "He" in turn.
        launchUI {
            if (messageList.size > 0) {
                messageList.removeAt(messageList.size - 1)
            }
            addToChat(response,  "assistant", messageId,audioBase64Map,audioDuration)
        }
    }
    /**
     * 移除最新的一个Message
     */
    fun removeLastMessage(){
        // Does nothing on an empty list, so no change signal is posted then.
        launchUI {
            if(messageList.size > 0) {
                messageList.removeAt(messageList.size - 1)
                messageLiveData.postValue("")
            }
        }
    }



    /**
     * 以下是历史记录表-相关
     */
    val chatListLiveData = MutableLiveData<List<AiChatListEntity>>()
    val chatMessagesLiveData = MutableLiveData<List<AiChatEntity>>()
    /**
     * Receives the adapter position passed to chatDelete, not data from the server, so the screen
     * can drop that row.
     */
    val chatDeleteLiveData = MutableLiveData<Int>()
    val chatClearLiveData = MutableLiveData<Any>()


    /** 聊天历史会话记录列表 */
    fun chatList(){
        val params = hashMapOf<String,Any?>()
        quickLaunch{
            request {  repository.chatList(params) }
            onSuccess {
                // The history list is posted only on success.
                chatListLiveData.postValue(it)
            }
        }
    }

    /** 聊天会话的消息记录 */
    fun chatMessages(chatId: String,limit : Int = 50, oldMsgId: String = ""){
        // Loads up to limit messages, 50 by default; old_msg_id is always sent and is an empty
        // string unless a message id is given.
        val params = hashMapOf<String,Any?>()
        params["chat_id"] = chatId
        params["limit"] = limit
        params["old_msg_id"] = oldMsgId
        quickLaunch{
            request {  repository.chatMessages(params) }
            onSuccess {
                chatMessagesLiveData.postValue(it)
            }
        }
    }

    /**
     * 删除某个聊天会话
     * position 是删除聊天会话的item位置
     */
    fun chatDelete(chatId: String?,position: Int){
        val params = hashMapOf<String,Any?>()
        params["chat_id"] = chatId
        quickLaunch{
            request {  repository.chatDelete(params) }
            onSuccess {
                // Nothing is posted when the delete request fails, so the row stays in place.
                chatDeleteLiveData.postValue(position)
            }
        }
    }

    /**
     * 清楚聊天会话
     */
    fun chatClear(){
        val params = hashMapOf<String,Any>()
        quickLaunch{
            request {  repository.chatClear() }
            onSuccess {
                // The empty string is only a completion signal for observers.
                chatClearLiveData.postValue("")
            }
        }
    }
}
