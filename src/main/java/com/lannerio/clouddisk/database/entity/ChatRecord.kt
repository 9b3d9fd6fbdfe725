/*
 * Models one chat list entry and passes it between Android components as a Parcelable. The target
 * user is stored as a JSON string and decoded with Gson on each call. The avatar URL comes from
 * either a signed gateway link built from img or that decoded user, depending on type. The write
 * and read methods must handle the constructor fields in the same order.
 */
package com.lannerio.clouddisk.database.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class ChatRecord(
    var id: Long? = null,
    var roomId: String? = null,//房间号
    var type: Int=0,//0：单聊，1：群聊，-1：非聊天
    var myId: String? = null,//自己的链上ID
    var img: String? = null,//和type意义相关
    var name: String? = null,//和type意义相关，聊天名
    var targetUser: String? = null,//接收人，UserEntity 的 JSON
    var lastMsg: String? = null,//最后一条消息
    var ext: String? = null,//保留字段
    var logicDelete:Int=0,//0，初始值；1、删除；
    var ptime: Long,//消息时间戳
):Parcelable{
    /**
     * These three are declared in the body, so equals, hashCode, copy and the parcel leave them
     * out, and they come back as null or 0 after unparceling.
     */
    var lastChatMsgEntity: ChatMsg? = null
    var lastMsgEntity: MessageContentEntity?=null
    var unreadMsgNum: Int=0

    fun getFullAvatorUrl():String{
        // For type -1, img goes into the gateway /ipfs/ path and the URL is signed. Every other
        // type uses the target user's avatar, or an empty string when there is no target user.
        if(type==-1){
            return GetwaySignUtil.getUrl(
                AppConfig.ipfsGateway +"/ipfs/"+img+"?filename=avator.jpg",
                img, 0,GetwaySignUtil.commonDurationHours)
        }else{
            return getTargetUserEntity()?.getFullAvator()
                ?:""
        }
    }
    fun getTargetUserEntity(): UserEntity?{
        return targetUser?.let {
            val gson = Gson()
            // This local type shadows the chat type property inside the lambda.
            val type = object : TypeToken<UserEntity>() {}.type
            gson.fromJson<UserEntity>(it, type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // A null id is written as a single 0. Otherwise a 1 marker comes before the long, and
            // readAnything reads this back.
            id?.let { writeInt(1);writeLong(it) }?:let { writeInt(0) }
            writeString(roomId)
            writeInt(type)
            writeString(myId)
            writeString(img)
            writeString(name)
            writeString(targetUser)
            writeString(lastMsg)
            writeString(ext)
            writeInt(logicDelete)
            writeLong(ptime)
        }
    }
    companion object CREATOR : Parcelable.Creator<ChatRecord> {
        override fun createFromParcel(parcel: Parcel): ChatRecord {
            fun readAnything(): Long? {
                var result: Long? = null
                if (parcel.readInt() != 0) {
                    result = parcel.readLong()
                }
                return result
            }
            // The arguments follow the write order field for field.
            return ChatRecord(
                readAnything(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<ChatRecord>(size)
    }
}
