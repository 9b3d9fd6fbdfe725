/*
 * Holds the content of one message: a file reference with its size, thumbnail and cover, media
 * width, height and duration, a time, and text. getFileSize_2 formats the size for display.
 * getFileEntity copies the file fields into a FileEntity, leaving out time and text. The object is
 * Parcelable, so writeToParcel and CREATOR must stay in step.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.apk.utils.FilesUtil

data class GroupMsgContentEntity(
    var fileCid: String? = null,
    var fileSize: Long = 0,
    var time: Long = 0,
    var fileName: String? = null,
    var fileThumbnail: String? = null,
    var coverCid: String? = null,
    var width: String = "",
    var height: String = "",
    var duration: Long = 0,
    var text: String? = null,
): Parcelable {

    /**
     * A size of 0 yields an empty string, and any other value goes to FilesUtil.formatFileSize.
     */
    fun getFileSize_2():String{
        if (fileSize == 0L){
            return ""
        }else{
            return FilesUtil.formatFileSize(fileSize)
        }
    }

    fun getFileEntity():FileEntity{
        return FileEntity().also {
            it.fileCid = fileCid
            it.fileSize = fileSize
            it.duration = duration
            it.fileName = fileName
            it.thumbnailCid = fileThumbnail
            it.coverCid = coverCid
            it.width = width
            it.height = height
        }
    }

    /**
     * This field order is the parcel layout. createFromParcel reads the same ten values in this
     * order, so adding or moving a field means changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileCid)
        parcel.writeLong(fileSize)
        parcel.writeLong(time)
        parcel.writeString(fileName)
        parcel.writeString(fileThumbnail)
        parcel.writeString(coverCid)
        parcel.writeString(width)
        parcel.writeString(height)
        parcel.writeLong(duration)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupMsgContentEntity> {
        override fun createFromParcel(parcel: Parcel): GroupMsgContentEntity {
            return GroupMsgContentEntity(
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<GroupMsgContentEntity?> {
            return arrayOfNulls(size)
        }
    }
}
