/*
 * Holds one call-log entry. createUser stores the caller as a JSON string, and getCreateUser
 * parses it into a UserEntity again on every call. getFullAvator uses that parsed user's img to
 * build a gateway avatar URL. The entry's type selects which call text is shown, and both text
 * methods map any type other than VIDEO or VOICE to the cancelled text.
 */
package com.lannerio.clouddisk.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.enumeration.CallInstructionEnum
import com.lannerio.clouddisk.entity.enumeration.ChatSessionEnum

/**
 * 电话日志
 */
data class ChatSessionEntity constructor(
    var roomId: String? = "",//房间id
    var createUser: String? = "",//发起人
    var targetUser: String? = "",//接收人
    var msgId: String = "",
    var type: Int = ChatSessionEnum.VOICE.value,//类型
    var state: Int = CallInstructionEnum.CALL.value,//状态
    var time: String = "",//时长
    var ptime: Long = 0,//时间戳
    var isLoadFromDb: Boolean = false,//是否从数据库读取
) {

    //发起人信息，由 createUser 的 JSON 解析
    fun getCreateUser(): UserEntity? {
        createUser?.let {
            val gson = Gson()
            val type = object : TypeToken<UserEntity>() {}.type
            // The JSON is parsed with a new Gson on every call, and nothing is cached. If the JSON
            // is malformed, Gson throws an exception instead of returning null.
            return gson.fromJson<UserEntity>(it, type)
        }
        return null
    }

    fun getFullAvator(): String {
        // If createUser is null or the user has no img, the text "null" ends up in the URL path.
        return AppConfig.ipfsGateway + "/ipfs/" + getCreateUser()?.img + "?filename=avator.jpg"
    }

    fun getCallString(): String {
        // A type of VIDEO gives the video text, VOICE gives the voice text, and anything else
        // gives "对方已取消".
        return if (type == ChatSessionEnum.VIDEO.value) {
            "给你拨打过视频"
        } else if (type == ChatSessionEnum.VOICE.value) {
            "给你拨打过语音"
        } else {
            "对方已取消"
        }
    }

    fun getMissedCallString(): String {
        // The branches are the same as in getCallString, but these are the missed-call wordings.
        return if (type == ChatSessionEnum.VIDEO.value) {
            "你有一条未接视频"
        } else if (type == ChatSessionEnum.VOICE.value) {
            "你有一条未接语音"
        } else {
            "对方已取消"
        }
    }
}
