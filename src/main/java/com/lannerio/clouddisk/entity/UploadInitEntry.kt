/*
 * Parcelable pair of a chunk index and chunk size, each written and read as a long.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class UploadInitEntry(
    var chunkIndex: Long,
    var chunkSize: Long
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UploadInitEntry> {
        override fun createFromParcel(parcel: Parcel): UploadInitEntry {
            // Reads the fields in the order writeToParcel writes them; if either side's order
            // changes, index and size silently swap.
            return UploadInitEntry(
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<UploadInitEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.chunkIndex)
        parcel.writeLong(this.chunkSize)
    }

    override fun describeContents(): Int {
        return 0
    }
}
