/*
 * Parcelable pairing an integer md5t with a list of ips strings.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class UploadMd5Entry(
    var md5t: Int,
    var ips: List<String>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UploadMd5Entry> {
        override fun createFromParcel(parcel: Parcel): UploadMd5Entry {
            // Reads the int, then the list written by writeStringList, matching write order; the
            // assertion throws if a null list is read.
            return UploadMd5Entry(
                parcel.readInt(),
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<UploadMd5Entry?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.md5t)
        parcel.writeStringList(this.ips)
    }

    override fun describeContents(): Int {
        return 0
    }
}
