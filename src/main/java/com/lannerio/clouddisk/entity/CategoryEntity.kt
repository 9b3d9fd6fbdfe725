/*
 * Holds a category's name, id and file count, and parcels them as a string, an int and a long in
 * that order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *@desc:分类
 */
data class CategoryEntity(
    val name: String,
    val id: Int, //分类id
    var count: Long = 0L, //文件个数
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // name is non-null, so a string is always written here and the reader's !! finds one.
        dest.writeString(this.name)
        dest.writeInt(this.id)
        dest.writeLong(this.count)
    }

    companion object CREATOR : Parcelable.Creator<CategoryEntity> {
        override fun createFromParcel(parcel: Parcel): CategoryEntity {
            // Reads follow writeToParcel's order exactly; count comes last as a long.
            return CategoryEntity(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CategoryEntity?> {
            return arrayOfNulls(size)
        }
    }
}
