/*
 * Describes one file-type group and makes it Parcelable so it can be passed between Android
 * components. writeToParcel and CREATOR.createFromParcel handle the six fields in the same order,
 * because a Parcel is read back sequentially by position.
 */
package com.lannerio.disk.entity

import android.os.Parcel
import android.os.Parcelable

data class FileTypeCollectEntity(val name: String?, val category: String?, val resId: Int,
                                 var suffixes: List<String>? = null, val totalSizeF: String? = null,
                                 val totalCount: Int = 0): Parcelable {
    override fun describeContents() = 0

    /**
     * Field order is the contract with createFromParcel, so a new field must be written and read
     * at matching positions.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(name)
            writeString(category)
            writeInt(resId)
            writeStringList(suffixes)
            writeString(totalSizeF)
            writeInt(totalCount)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileTypeCollectEntity> =
            object : Parcelable.Creator<FileTypeCollectEntity> {
                override fun createFromParcel(parcel: Parcel): FileTypeCollectEntity {
                    val name: String? = parcel.readString()
                    val category: String? = parcel.readString()
                    val resId: Int = parcel.readInt()
                    // A null suffix list written by writeStringList reads back as null here.
                    val suffixes: MutableList<String>? = parcel.createStringArrayList()
                    val totalSizeF: String? = parcel.readString()
                    val totalCount: Int = parcel.readInt()
                    return FileTypeCollectEntity(name, category, resId, suffixes, totalSizeF, totalCount)
                }
                // Used for typed arrays, and every slot starts null.
                override fun newArray(size: Int): Array<FileTypeCollectEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
