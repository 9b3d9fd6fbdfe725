/*
 * A chain option made Parcelable by hand; the companion named CREATOR compiles to the static
 * CREATOR field that Android looks up.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

/** A blockchain the NFT config offers: its code and name. */
data class BlockchainSupportEntity(val code: String?, val name: String?) : Parcelable {
    /**
     * createFromParcel reads the two strings back in this same order, so swapping them here would
     * swap code and name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BlockchainSupportEntity> {
        override fun createFromParcel(parcel: Parcel) = BlockchainSupportEntity(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<BlockchainSupportEntity?> = arrayOfNulls(size)
    }
}
