/*
 * Holds a nullable code and name pair, and can be written to and rebuilt from an Android Parcel.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class NFTDictEntity(val code: String?, val name: String?) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // writeString accepts null, and readString returns it as null, so null fields survive the
    // round trip.
    parcel.writeString(code)
    parcel.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<NFTDictEntity> {
      override fun createFromParcel(parcel: Parcel): NFTDictEntity {
        // The first readString fills code, matching the write order.
        return NFTDictEntity(parcel.readString(), parcel.readString())
      }

      override fun newArray(size: Int): Array<NFTDictEntity?> {
        return arrayOfNulls(size)
      }
    }
  }
}
