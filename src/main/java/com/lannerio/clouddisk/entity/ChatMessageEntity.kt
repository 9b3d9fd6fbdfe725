/*
 * Represents one IM message or session row, used as a multi-type list item and passed between
 * components as a Parcelable. The image getters build gateway URLs from the stored ipfs
 * identifiers through GetwaySignUtil.getUrl, while the Unique getters return the raw identifiers.
 * itemType picks the view type by comparing the sender with the current user from GlobalSetting.
 * writeToParcel and createFromParcel follow the constructor's field order exactly, with booleans
 * stored as ints.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.kernel.config.GlobalSetting

/**
 * IM消息Entity
 */
class ChatMessageEntity(
    val recipientId: String? = "",
    val recipientImg: String? = "",
    val recipientName: String? = "",

    var content: String? = "",
    //session 该消息最后一条记录的发送者的方案规则类型
    //1-四方规则 2-红包规则 3-盈亏同担 4-分享商家奖励计划
    //0的时候可能是null
    val ruleType: Int = 0,
    var type: Int = 0,
    val id: Int = 0,
    var senderId: String? = "",
    var senderImg: String? = "",
    var senderName: String? = "",
    val unreadNum: Int = 0,
    /**
     * 发送者角色id
     */
    val role: String? = "",
    var isReport: Boolean = false,
    var isReportWhitelist: Boolean = false,

    var updatedAt: Long = 0,
) : MultiItemEntity, Parcelable {

    /**
     * 发送者用户Img
     * @param day 有效期 0-无限链接
     */
    fun getSenderImgUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        // senderImg goes into the path through a string template, so a null value becomes the text
        // "null"; day and hours pass unchanged to getUrl.
        return GetwaySignUtil.getUrl("${AppConfig.ipfsGateway}/ipfs/${senderImg}?filename=senderImg.jpg", senderImg, day, hours)
    }

    /**
     * 接收者用户Img
     * @param day 有效期 0-无限链接
     */
    fun getRecipientImgUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        return GetwaySignUtil.getUrl("${AppConfig.ipfsGateway}/ipfs/${recipientImg}?filename=recipientImg.jpg", recipientImg, day, hours)
    }

    /**
     * toString on a null String? yields "null", so these getters never return null.
     */
    fun getSenderImgUnique(): String = senderImg.toString()
    fun getRecipientImgUnique(): String = recipientImg.toString()

    //是否是官方
    fun isOfficialRole() =
        TextUtils.equals(role, "1") || TextUtils.equals(role, "4") || TextUtils.equals(role, "6")

    /**
     * sort mirrors updatedAt under a separate name.
     */
    val sort: Long
        get() = updatedAt

    override val itemType: Int get() {
        // Example: senderId "abc" with GlobalSetting.userId "abc" gives 2; any other id, or null
        // on one side only, gives 1.
        return if (TextUtils.equals(senderId, GlobalSetting.userId)) 2 else 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recipientId)
        parcel.writeString(recipientImg)
        parcel.writeString(recipientName)
        parcel.writeString(content)
        parcel.writeInt(ruleType)
        parcel.writeInt(type)
        parcel.writeInt(id)
        parcel.writeString(senderId)
        parcel.writeString(senderImg)
        parcel.writeString(senderName)
        parcel.writeInt(unreadNum)
        parcel.writeString(role)
        // Booleans are written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isReport) 1 else 0)
        parcel.writeInt(if (isReportWhitelist) 1 else 0)
        parcel.writeLong(updatedAt)
    }

    companion object CREATOR : Parcelable.Creator<ChatMessageEntity> {
        override fun createFromParcel(parcel: Parcel): ChatMessageEntity {
            // Order must match writeToParcel: four strings, three ints, three strings, an int, a
            // string, two flag ints, then a long; swapping any pair shifts every later field.
            return ChatMessageEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ChatMessageEntity?> {
            return arrayOfNulls(size)
        }
    }
}
