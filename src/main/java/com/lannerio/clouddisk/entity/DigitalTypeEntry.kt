/*
 * Carries an integer id and nullable name that Android can parcel, writing and rebuilding both
 * fields in a fixed order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class DigitalTypeEntry(
    var id: Int = 0,
    var name: String? = null
): Parcelable{
    override fun describeContents(): Int {
        return  0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<DigitalTypeEntry> {
        override fun createFromParcel(parcel: Parcel): DigitalTypeEntry {
            // Reads id before name, mirroring writeToParcel; reordering either side alone would
            // misread the fields.
            return DigitalTypeEntry(parcel.readInt(), parcel.readString())
        }
        override fun newArray(size: Int): Array<DigitalTypeEntry?> {
            return arrayOfNulls(size)
        }
    }
}
