/*
 * Parcelable record of an optional order id, a finished flag and an artwork id. The fields are
 * written and read back in the same order, and the Boolean travels as an Int.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class DigitalCollectionCheckCastEntry(
    var orderId: String? = null,
    var isFinish: Boolean,
    var artworkId: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(orderId)
            // Writes true as 1 and false as 0; createFromParcel reads any nonzero value as true.
            writeInt(if (isFinish) 1 else 0)
            writeInt(artworkId)
        }
    }

    companion object CREATOR : Parcelable.Creator<DigitalCollectionCheckCastEntry> {
        override fun createFromParcel(parcel: Parcel): DigitalCollectionCheckCastEntry {
            // orderId is nullable, so a null from readString passes through unasserted.
            return DigitalCollectionCheckCastEntry(
                parcel.readString(), parcel.readInt() != 0, parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DigitalCollectionCheckCastEntry?> {
            return arrayOfNulls(size)
        }
    }

}
