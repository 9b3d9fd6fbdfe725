/*
 * Describes a folder by a required id and optional name, parcelable so Android can carry it
 * between components.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 文件夹信息
 */
data class FileDirEntity(
    val id: String,
    val fileName: String?
):Parcelable{
    override fun describeContents(): Int {
       return  0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(fileName)
    }

    companion object CREATOR : Parcelable.Creator<FileDirEntity> {
        override fun createFromParcel(parcel: Parcel): FileDirEntity {
            // Reads id then name in write order; a null id read back from the parcel throws
            // NullPointerException because id is non-null.
            return FileDirEntity(parcel.readString()!!, parcel.readString())
        }
        override fun newArray(size: Int): Array<FileDirEntity?> {
            return arrayOfNulls(size)
        }
    }

}
