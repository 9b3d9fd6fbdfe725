/*
 * Describes one token record with its chain, contract, ids and quantity, marked deprecated, and
 * passes it between Android components as a Parcel. createFromParcel reads values in the
 * constructor's argument order, which writeToParcel has to follow exactly.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

@Deprecated("废弃")
data class NftEntity(
    val blockchain: String?,
    val contractAddress: String?,
    val contractType: String?,
    val id: Int = 0,
    var dctId: String? = null,
    val quantiy: Int = 0,
    val tokenId: Long?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<NftEntity> {
        override fun createFromParcel(parcel: Parcel): NftEntity {
            return NftEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                }
            )
        }

        override fun newArray(size: Int): Array<NftEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(blockchain)
        dest.writeString(contractAddress)
        dest.writeString(contractType)
        // id and quantiy are plain ints with no null flag, unlike the strings, which writeString
        // stores even when they are null.
        dest.writeInt(id)
        dest.writeString(dctId)
        dest.writeInt(quantiy)
        if (tokenId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(tokenId)
        }
    }
}
