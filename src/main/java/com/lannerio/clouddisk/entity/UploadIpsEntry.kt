/*
 * Parcelable pair of an address string and a long position.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class UploadIpsEntry(
    var addr: String,
    var pos: Long
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UploadIpsEntry> {
        override fun createFromParcel(parcel: Parcel): UploadIpsEntry {
            // Reads the fields in the order writeToParcel writes them; the non-null assertion
            // throws if the parcel yields a null string.
            return UploadIpsEntry(
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<UploadIpsEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.addr)
        parcel.writeLong(this.pos)
    }

    override fun describeContents(): Int {
        return 0
    }
}
