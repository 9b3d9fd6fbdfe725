/*
 * Carries one contacts history record, holding the contacts text, a count, ctime and the device
 * brand, and lets it pass through a Parcel. Both nullable strings go through writeString and
 * readString, so a null value survives the round trip as null.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class ContactsHistoryEntity(
    val contacts: String?,
    val count: Int,
    val ctime: Long,
    val deviceBrand: String?
): Parcelable {
    /**
     * Reads a string, an int, a long and a string, matching the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contacts)
        parcel.writeInt(count)
        parcel.writeLong(ctime)
        parcel.writeString(deviceBrand)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactsHistoryEntity> {
        override fun createFromParcel(parcel: Parcel): ContactsHistoryEntity {
            return ContactsHistoryEntity(parcel)
        }

        override fun newArray(size: Int): Array<ContactsHistoryEntity?> {
            return arrayOfNulls(size)
        }
    }


}
