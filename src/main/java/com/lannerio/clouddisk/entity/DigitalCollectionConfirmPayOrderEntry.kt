/*
 * Parcelable pair of an order id and a paid flag. It is written as a String then an Int and read
 * back in that order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class DigitalCollectionConfirmPayOrderEntry(
    var orderId: String,
    var isPay: Boolean = false
):Parcelable{
    override fun describeContents(): Int =0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(orderId)
            // Writes true as 1 and false as 0, so reading compares against zero.
            writeInt(if (isPay) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DigitalCollectionConfirmPayOrderEntry> {
        override fun createFromParcel(parcel: Parcel): DigitalCollectionConfirmPayOrderEntry {
            // orderId is non-null, so the string read back is asserted with !!.
            return DigitalCollectionConfirmPayOrderEntry(
                parcel.readString()!!, parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<DigitalCollectionConfirmPayOrderEntry?> {
            return arrayOfNulls(size)
        }
    }

}
