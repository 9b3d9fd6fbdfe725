/*
 * Represents a forum user who can be passed between Android components as a Parcelable and whose
 * avatar is fetched through the configured IPFS gateway. getImageUrl builds the gateway path from
 * img with a fixed avatar file name and hands it, with img and the day and hour values, to
 * GetwaySignUtil.getUrl.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class BBSUserEntry(
    var id: String,
    var img: String?,
    var name: String?,
    var nickname: String?,
    var sex: String?
) : Parcelable {
    fun getImageUrl(
        day: Int = 0,
        hours: Int = GetwaySignUtil.commonDurationHours
    ): String =
        GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + img + "?filename=avator.jpg",
            img,
            day,
            hours
        )

    /**
     * The five strings are written in constructor order, and createFromParcel reads them back by
     * position, so any reordering must change both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(img)
        parcel.writeString(name)
        parcel.writeString(nickname)
        parcel.writeString(sex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BBSUserEntry> {
        override fun createFromParcel(parcel: Parcel): BBSUserEntry {
            // id is the only non-null property, so only its read is asserted with !!.
            return BBSUserEntry(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BBSUserEntry?> {
            return arrayOfNulls(size)
        }
    }
}
