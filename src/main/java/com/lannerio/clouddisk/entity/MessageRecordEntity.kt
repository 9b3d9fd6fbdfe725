/*
 * Holds one recent-contact entry for a chat list, with details for both the sender and the
 * receiver, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, and lastMsgEntity is preceded
 * by a presence flag. getFriendId reads the signed-in user from GlobalSetting to work out which
 * side of the conversation is the other party.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.kernel.config.GlobalSetting

/**
 * 最近联系人实体类
 */
data class MessageRecordEntity(

    val id: String? = null,
    val name: String? = null,
    val img: String? = null,
    /**
     * 消息内容
     */
    val lastMsg: String? = null,

    var lastMsgEntity: MessageContentEntity? = null,
    /**
     * 发表时间
     */
    val ptime: Long = 0, //发送消息的时间（更新时间）

    /**
     * 未读消息数量
     */
    val unreadMsgNum: Int = 0,

    /**
     * 消息发送方id
     */
    val fromId: String? = null,
    /**
     * 参考{@link UserEntity}中的同类字段
     */
    val fromImg: String? = null,
    /**
     * 参考{@link UserEntity}中的同类字段
     */
    val fromPhone: String? = null,
    /**
     * 参考{@link UserEntity}中的同类字段
     */
    val fromPeerId: String? = null,
    /**
     * 参考{@link UserEntity}中的同类字段
     */
    val fromNickName: String? = null,
    /**
     * 参考{@link UserEntity}中的同类字段
     */
    val fromSex:Int = 0,

    /**
     * 消息接收方id和其他信息
     */
    val toId: String? = null,
    val toName: String? = null,
    val toImg: String? = null,
    val toPhone: String? = null,
    val toPeerId: String? = null,
    val toNickName: String? = null,
    val toSex: Int = 0

) : Parcelable {

    /**
     * This is recomputed from img on every read, and a null img is written into the link as the
     * text "null".
     */
    val fullAvatorUrl: String
        get() = "http://127.0.0.1:8080/ipfs/${img}?filename=avator.jpg"

    /**
     * 获取非自己的ID
     */
    fun getFriendId(): String? {
        val user = GlobalSetting.getUser()
        // The stored user is parsed from JSON on every call, so nothing is cached between calls.
        val userEntity = Gson()
            .fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)
        // TextUtils.equals counts two nulls as equal. For example, with user id "A", a record from
        // "A" to "B" yields "B", and a record from "B" to "A" also yields "B".
        return if (TextUtils.equals(userEntity.id, fromId)) toId else fromId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeString(lastMsg)
        // A 0 or 1 flag is written first so the reader knows whether a nested MessageContentEntity
        // follows.
        if (lastMsgEntity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastMsgEntity!!.writeToParcel(parcel, flags)
        }
        // The field order here is the wire format, and createFromParcel reads in exactly this
        // order, so adding or moving a field means changing both methods.
        parcel.writeLong(ptime)
        parcel.writeInt(unreadMsgNum)
        parcel.writeString(fromId)
        parcel.writeString(fromImg)
        parcel.writeString(fromPhone)
        parcel.writeString(fromPeerId)
        parcel.writeString(fromNickName)
        parcel.writeInt(fromSex)
        parcel.writeString(toId)
        parcel.writeString(toName)
        parcel.writeString(toImg)
        parcel.writeString(toPhone)
        parcel.writeString(toPeerId)
        parcel.writeString(toNickName)
        parcel.writeInt(toSex)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageRecordEntity> =
            object : Parcelable.Creator<MessageRecordEntity> {
                // Kotlin evaluates constructor arguments from left to right, which lets these
                // positional reads follow the write order.
                override fun createFromParcel(parcel: Parcel): MessageRecordEntity {
                    return MessageRecordEntity(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) {
                            // When the flag is 0, nothing is read for the message, which keeps the
                            // following reads aligned.
                            null
                        } else MessageContentEntity.CREATOR.createFromParcel(parcel),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        )
                }

                // Used when an array of records is unparceled, and every slot starts as null.
                override fun newArray(size: Int): Array<MessageRecordEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
