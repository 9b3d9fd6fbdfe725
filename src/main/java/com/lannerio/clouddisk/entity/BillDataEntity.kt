/*
 * Describes one bill or order entry and passes it through Android parcels: order and article
 * names, ids, user and author names, and a product type. getImageUrl turns orderImage into a
 * gateway URL through GetwaySignUtil.getUrl. writeToParcel and CREATOR.createFromParcel share a
 * fixed field order: ten nullable strings in declaration order, then productType as an int.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class BillDataEntity(
    val orderImage: String?,
    val orderName: String?,
    val category: String?,
    val articleName: String?,
    val userId: String?,
    val username: String?,
    val userName: String?,
    val authorName: String?,
    val orderId: String?,
    val articleId: String?,
    val productType: Int
) : Parcelable {
    /**
     * Same as BannerEntity.getImageUrl, but the default hours value is
     * GetwaySignUtil.commonDurationHours instead of 5.
     */
    fun getImageUrl(day: Int = 0,hours:Int=GetwaySignUtil.commonDurationHours): String {
        // The filename query here is aa.jpg rather than img.jpg, and orderImage serves as both the
        // path segment and the second argument to getUrl.
        return GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + orderImage + "?filename=aa.jpg",
            orderImage,
            day,
            hours
        )
    }

    companion object CREATOR : Parcelable.Creator<BillDataEntity> {
        override fun createFromParcel(parcel: Parcel): BillDataEntity {
            // Arguments are positional, so they must follow writeToParcel's order. Swapping
            // username and userName on one side would swap their values without any error.
            return BillDataEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BillDataEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.orderImage)
        parcel.writeString(this.orderName)
        parcel.writeString(this.category)
        parcel.writeString(this.articleName)
        parcel.writeString(this.userId)
        parcel.writeString(this.username)
        parcel.writeString(this.userName)
        parcel.writeString(this.authorName)
        parcel.writeString(this.orderId)
        parcel.writeString(this.articleId)
        parcel.writeInt(this.productType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
