/*
 * A chat message payload made Parcelable by hand. writeToParcel and CREATOR must list the eight
 * fields in the same order and the same widths, or every later field is read from the wrong place.
 * Display helpers build the avatar address and a formatted size.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.apk.utils.FilesUtil

/**
 * The content of a chat message: a file (cid, size, duration, thumbnail, name) and/or text, with
 * the sender's avatar and name. Its CREATOR is written out because MessageRecordEntity reads it
 * inline from its own parcel.
 */
data class MessageContentEntity(
    var fileCid: String? = null,
    var fileSize: Long = 0,
    var time: Long = 0,
    var fileThumbnail: String? = null,
    var fileName: String? = null,
    var content: String? = null,
    var avatar: String? = null,
    var name: String? = null
) : Parcelable {

    /** The sender's avatar through the local gateway, as MessageRecordEntity.fullAvatorUrl. */
    val fullAvator: String get() = "http://127.0.0.1:8080/ipfs/${avatar}?filename=avator.jpg"

    /** The file size for display; blank for 0. */
    val fileSize_2: String get() = if (fileSize == 0L) "" else FilesUtil.formatFileSize(fileSize)

    /**
     * The write order is the constructor order, which createFromParcel relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileCid)
        // writeLong for fileSize and time pairs with readLong; a width mismatch would shift every
        // field after it.
        parcel.writeLong(fileSize)
        parcel.writeLong(time)
        parcel.writeString(fileThumbnail)
        parcel.writeString(fileName)
        parcel.writeString(content)
        parcel.writeString(avatar)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageContentEntity> = object : Parcelable.Creator<MessageContentEntity> {
            override fun createFromParcel(parcel: Parcel) = MessageContentEntity(
                parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<MessageContentEntity?> = arrayOfNulls(size)
        }
    }
}
