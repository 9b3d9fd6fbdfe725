/*
 * Carries two optional NFT prices, src and eth, through an Android Parcel. Each is written as an
 * int flag, 0 for null or 1 for present, followed by that price's own parcel data when it is
 * present.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class PlatformBuildPriceEntity(val src: NFTPriceEntity?, val eth: NFTPriceEntity?): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (src == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            src.writeToParcel(parcel,flags)
        }
        if (eth == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            eth.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlatformBuildPriceEntity> {
        override fun createFromParcel(parcel: Parcel): PlatformBuildPriceEntity {
            // Kotlin evaluates arguments left to right, so the first flag read fills src and the
            // second fills eth, matching the order in writeToParcel.
            return PlatformBuildPriceEntity(
                if (parcel.readInt() == 0) null else NFTPriceEntity.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else NFTPriceEntity.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PlatformBuildPriceEntity?> {
            return arrayOfNulls(size)
        }
    }
}
