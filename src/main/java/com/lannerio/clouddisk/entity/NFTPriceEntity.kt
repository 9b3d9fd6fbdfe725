/*
 * Holds two nullable Int prices, and can be written to and rebuilt from an Android Parcel.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class NFTPriceEntity(val basePrice: Int?, val extraPrice: Int?) : Parcelable {
  /**
   * Each nullable Int gets a flag int first, followed by the value only when present; for example,
   * basePrice null and extraPrice 7 write 0, 1, 7, which reads back as (null, 7).
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (basePrice == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(basePrice)
    }
    if (extraPrice == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(extraPrice)
    }
  }

  /**
   * Zero means the parcel carries no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<NFTPriceEntity> {
      override fun createFromParcel(parcel: Parcel): NFTPriceEntity {
        // Each value is preceded by a presence flag: 0 means null
        return NFTPriceEntity(
          if (parcel.readInt() == 0) null else parcel.readInt(),
          if (parcel.readInt() == 0) null else parcel.readInt()
        )
      }

      override fun newArray(size: Int): Array<NFTPriceEntity?> {
        return arrayOfNulls(size)
      }
    }
  }
}
