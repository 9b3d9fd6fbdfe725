/*
 * Carries a file path, a search parent id and an optional frame-image cid through an Android
 * Parcel. It also builds a signed gateway URL for that frame image. The fields are written and
 * read in declaration order, and only frameImgCid may be null.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class UploadExtEntity(
    val filePath:String,
    val searchParentId:String,
    val frameImgCid:String?) :Parcelable{
    /**
     * frameImgCid is the only read without !!, because it is the only nullable field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    ) {
    }

    /**
     * Joins AppConfig.ipfsGateway, "/ipfs/" and the cid into a URL, then passes it with the cid to
     * GetwaySignUtil.getUrl. By default day is 0 and hours is GetwaySignUtil.commonDurationHours.
     */
    fun getFileUrl(day:Int=0,hours:Int=GetwaySignUtil.commonDurationHours):String{

            return GetwaySignUtil.getUrl(
                AppConfig.ipfsGateway+"/ipfs/${frameImgCid}",
                frameImgCid ,
                day,
                hours)

    }
    /**
     * The order must match the constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(searchParentId)
        parcel.writeString(frameImgCid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadExtEntity> {
        override fun createFromParcel(parcel: Parcel): UploadExtEntity {
            return UploadExtEntity(parcel)
        }

        override fun newArray(size: Int): Array<UploadExtEntity?> {
            return arrayOfNulls(size)
        }
    }



}
