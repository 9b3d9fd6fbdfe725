/*
 * Holds six call fields and lets them pass through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel form a pair that must agree on field order and types.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class OfflineCallEntity(
    val content: String?,
    val fromId: String?,
    val msgId: String?,
    val msgType: Int,
    val ptime: Long,
    val toId: String?,
) : Parcelable {

    /**
     * createFromParcel must read in this exact order with the same types, because reordering
     * either side shifts every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(fromId)
        parcel.writeString(msgId)
        parcel.writeInt(msgType)
        parcel.writeLong(ptime)
        parcel.writeString(toId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the unmarshaller through a static member named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<OfflineCallEntity> {
        override fun createFromParcel(parcel: Parcel): OfflineCallEntity {
            return OfflineCallEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OfflineCallEntity?> {
            return arrayOfNulls(size)
        }
    }
}
