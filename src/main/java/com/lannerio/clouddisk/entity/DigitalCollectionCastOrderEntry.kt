/*
 * Carries an order's name, id and two integer prices between Android components as a Parcelable.
 * writeToParcel and createFromParcel must keep the same field order: name, orderId, payPrice,
 * totalPrice.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class DigitalCollectionCastOrderEntry(
    var name: String,
    var orderId: String,
    var payPrice: Int = 0,
    var totalPrice: Int = 0
):Parcelable{
    override fun describeContents(): Int =0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(name)
            writeString(orderId)
            writeInt(payPrice)
            writeInt(totalPrice)
        }
    }

    companion object CREATOR : Parcelable.Creator<DigitalCollectionCastOrderEntry> {
        override fun createFromParcel(parcel: Parcel): DigitalCollectionCastOrderEntry {
            // The non-null assertions line up with writeToParcel, which writes only the non-null
            // name and orderId strings.
            return DigitalCollectionCastOrderEntry(
                parcel.readString()!!,parcel.readString()!!,parcel.readInt(),parcel.readInt()
            )
        }
        override fun newArray(size: Int): Array<DigitalCollectionCastOrderEntry?> {
            return arrayOfNulls(size)
        }
    }

}
