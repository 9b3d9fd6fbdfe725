/*
 * Holds a group id with its join time, and can be written to and rebuilt from an Android Parcel.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class MyGroupEntity(var joinedAt: Long, val groupId: Long) : Parcelable {
  /**
   * Writes joinedAt and then groupId; createFromParcel must read in this same order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(joinedAt)
    parcel.writeLong(groupId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<MyGroupEntity> {
      override fun createFromParcel(parcel: Parcel): MyGroupEntity {
        // Arguments are evaluated left to right, so the first readLong fills joinedAt.
        return MyGroupEntity(parcel.readLong(), parcel.readLong())
      }

      override fun newArray(size: Int): Array<MyGroupEntity?> {
        return arrayOfNulls(size)
      }
    }
  }
}
