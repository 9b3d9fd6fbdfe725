/*
 * Holds one gallery image or video record, builds gateway URLs from its content IDs, and can be
 * passed between Android components as a Parcelable. The three URL getters follow one pattern: the
 * gateway base, then an /ipfs/ path for the chosen CID with the encoded file name, then
 * GetwaySignUtil.getUrl with that CID and the duration arguments. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode

/**
 * Gallery  图片/视频
 */
data class CloudGalleryEntry(
    var id: Long,
    var fileHash: String,
    var fileCreatedAt: Long,
    var fileType: Int,
    var fileCid: String,
    var coverCid: String,
    var thumbnailCid: String,
    var fileName: String,
    var fileSize: Long,
    var identifier: String
) : Parcelable {

    /**
     * Example: with gateway G and fileCid X, the string passed on is G/ipfs/X?filename= followed
     * by the encoded fileName. By default, day is 0 and hours is
     * GetwaySignUtil.commonDurationHours.
     */
    fun getFileUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        var string = AppConfig.ipfsGateway
        string += "/ipfs/$fileCid?filename=${fileName.urlEncode()}"
        return GetwaySignUtil.getUrl(string, fileCid, day, hours)
    }

    /**
     * Works like getFileUrl but uses thumbnailCid, while the filename parameter still comes from
     * fileName.
     */
    fun getThumbUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        var string = AppConfig.ipfsGateway
        string += "/ipfs/$thumbnailCid?filename=${fileName.urlEncode()}"
        return GetwaySignUtil.getUrl(string, thumbnailCid, day, hours)
    }

    /**
     * Uses coverCid both in the path and as the CID argument to getUrl.
     */
    fun getCoverUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        var string = AppConfig.ipfsGateway
        string += "/ipfs/$coverCid?filename=${fileName.urlEncode()}"
        return GetwaySignUtil.getUrl(string, coverCid, day, hours)
    }

    /**
     * Writes ten fields in the exact order createFromParcel reads them, so reordering either side
     * shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(fileHash)
        parcel.writeLong(fileCreatedAt)
        parcel.writeInt(fileType)
        parcel.writeString(fileCid)
        parcel.writeString(coverCid)
        parcel.writeString(thumbnailCid)
        parcel.writeString(fileName)
        parcel.writeLong(fileSize)
        parcel.writeString(identifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudGalleryEntry> {
        override fun createFromParcel(parcel: Parcel): CloudGalleryEntry {
            // Each readString()!! throws if the parcel holds null in that slot.
            return CloudGalleryEntry(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CloudGalleryEntry?> {
            return arrayOfNulls(size)
        }
    }
}
