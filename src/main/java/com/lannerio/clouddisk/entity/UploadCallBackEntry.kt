/*
 * Carries one upload's identifiers, name, size, state, path and optional extra data, and makes it
 * Parcelable so it can travel in a Parcel. writeToParcel and CREATOR.createFromParcel must handle
 * the same fields in the same order and types; changing one without the other breaks decoding.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class UploadCallBackEntry (
    var id:Long,
    var coverCid:String,
    var fileCid:String,
    var fileName:String,
    var fileSize:Long,
    var thumbnailCid:String,
    var uploadState:Long,
    var filePath:String,
    var uploadExtraEntry: UploadExtraEntry?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<UploadCallBackEntry> {
        /**
         * Reads the fields back in constructor order. Each `!!` throws if a null string was
         * written, so every String field must be non-null when written.
         */
        override fun createFromParcel(parcel: Parcel): UploadCallBackEntry {
            return UploadCallBackEntry(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readSerializable() as UploadExtraEntry?
            )
        }

        override fun newArray(size: Int): Array<UploadCallBackEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(coverCid)
        parcel.writeString(fileCid)
        parcel.writeString(fileName)
        parcel.writeLong(fileSize)
        parcel.writeString(thumbnailCid)
        parcel.writeLong(uploadState)
        parcel.writeString(filePath)
        // Written last through Java serialization. A null value comes back as null from
        // readSerializable.
        parcel.writeSerializable(uploadExtraEntry)
    }
}
