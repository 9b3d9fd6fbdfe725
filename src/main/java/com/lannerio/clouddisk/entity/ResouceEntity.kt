/*
 * Describes a stored file by its content ids and builds URLs for it under AppConfig.shareGateway.
 * writeToParcel and CREATOR must write and read the fields in the same order so that an instance
 * can pass between Android components. Each URL helper logs the URL it built through printError
 * and then returns it.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.urlEncode

data class ResouceEntity(
    val coverCid: String?,
    val fileCid: String?,
    val fileType: String?,
    val fileSize: Long= 0,
    val id: String?,
    val name: String?,
    val fileName: String?,
    val thumbnailCid: String?
) : Parcelable {

    /**
     * The field order here must match createFromParcel exactly. If either side is reordered, every
     * later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverCid)
        parcel.writeString(fileCid)
        parcel.writeString(fileType)
        parcel.writeLong(fileSize)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(fileName)
        parcel.writeString(thumbnailCid)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getFileUrl(): String{
        // fileName is added without encoding and always gets .mp4 appended. For example, cid Qm1
        // and fileName clip give .../ipfs/Qm1?filename=clip.mp4.
        val url = AppConfig.shareGateway + "/ipfs/" + fileCid + "?filename=" + fileName + ".mp4"
        url.printError()
        return url
    }

    /**
     * Uses thumbnailCid first, then coverCid, and falls back to a fixed loopback image when both
     * are null or empty. The name is URL-encoded and given a .png suffix.
     */
    fun getPreviewUrl(): String{
        val url =
            if (!TextUtils.isEmpty(thumbnailCid))
                AppConfig.shareGateway + "/ipfs/" + thumbnailCid + "?filename=" + (name.urlEncode()) + ".png"
            else if (!TextUtils.isEmpty(coverCid))
                AppConfig.shareGateway + "/ipfs/" + coverCid + "?filename=" + (name.urlEncode()) + ".png"
            else
                "http://127.0.0.1:8080/aa.jpg"
        url.printError()
        return url
    }

    fun getPreviewUnique():String{
        // A thumbnail key gets the suffix thumbnail, so abc becomes abcthumbnail and stays
        // different from a plain fileCid key of abc.
        return (if (TextUtils.isEmpty(thumbnailCid)) fileCid else thumbnailCid + "thumbnail").toString()
    }


    companion object CREATOR : Parcelable.Creator<ResouceEntity> {
        override fun createFromParcel(parcel: Parcel): ResouceEntity {
            return ResouceEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ResouceEntity?> {
            return arrayOfNulls(size)
        }
    }
}
