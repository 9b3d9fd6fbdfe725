/*
 * Carries one interaction message, with article, customer and reply fields, four ids and an unread
 * count, and passes it between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the same sixteen fields in the same order, because a Parcel is read
 * back by position. getFullAvator builds the customer avatar URL from the configured IPFS gateway
 * and hands it to GetwaySignUtil.getUrl.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.Utils

data class InteractMessageEntity(
    val articleContent: String? = "",
    val articleImg: String? = "",
    val articleUseImg: String? = "",
    val customerImg: String? = "",
    val articleUserId: String? = "",
    val articleUserName: String? = "",
    val customerId: String? = "",
    val customerName: String? = "",
    val customerReplyContent: String? = "",
    val pTime: Long = 0,
    val replyContent: String? = "",
    val unreadNum: Int = 0,
    val parentId: Long = 0,
    val rootId: Long = 0,
    val commentId: Long = 0,
    val articleId: Long = 0
) : Parcelable {
    // ms
    val time: String get() = Utils.getFormatTime(pTime * 1000)
    /**
     * Puts customerImg into the gateway path and also passes it as the cid, with day and hours
     * forwarded unchanged.
     */
    fun getFullAvator(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String{
        return GetwaySignUtil.getUrl(
            url = AppConfig.ipfsGateway + "/ipfs/${customerImg}?filename=articleUseImg.jpg",
            cid = customerImg,
            day = day,
            hours = hours,
        )
    }

    /**
     * Any new field must be written here and read in createFromParcel at the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(articleContent)
        out.writeString(articleImg)
        out.writeString(articleUseImg)
        out.writeString(customerImg)
        out.writeString(articleUserId)
        out.writeString(articleUserName)
        out.writeString(customerId)
        out.writeString(customerName)
        out.writeString(customerReplyContent)
        out.writeLong(pTime)
        out.writeString(replyContent)
        out.writeInt(unreadNum)
        out.writeLong(parentId)
        out.writeLong(rootId)
        out.writeLong(commentId)
        out.writeLong(articleId)
    }

    /**
     * Zero, since only strings, ints and longs are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InteractMessageEntity> {
        /**
         * Arguments map by position to the constructor; readString can return null, which every
         * String field accepts.
         */
        override fun createFromParcel(parcel: Parcel): InteractMessageEntity {
            return InteractMessageEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        /**
         * Entries start null and are filled as items are read.
         */
        override fun newArray(size: Int): Array<InteractMessageEntity?> {
            return arrayOfNulls(size)
        }
    }

}
