/*
 * Describes an image by content id, height, width and file name, builds a gateway URL for it, and
 * lets Android pass it between components as a Parcelable. getFileUrl joins the configured IPFS
 * gateway, the content id and the URL-encoded file name, then hands that path with fileCid and the
 * day and hour values to GetwaySignUtil.getUrl. Writing and reading a parcel use the same
 * four-field order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode

data class BBSImageEntity(
    val fileCid: String? = null,
    var height: String,
    var width: String,
    val fileName: String? = null,
) : Parcelable {

    fun getFileUrl(
        day: Int = 0,
        hours: Int = GetwaySignUtil.commonDurationHours
    ): String =
        GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + fileCid + "?filename=" + fileName.urlEncode(),
            fileCid,
            day,
            hours
        )

    /**
     * The write order must match the read order in createFromParcel, because parcel values are
     * read back by position; swapping two writes would swap those fields on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileCid)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BBSImageEntity> {
        override fun createFromParcel(parcel: Parcel): BBSImageEntity {
            // height and width are non-null properties, and writeToParcel writes them non-null, so
            // only their reads are asserted with !!.
            return BBSImageEntity(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<BBSImageEntity?> {
            return arrayOfNulls(size)
        }
    }
}
