/*
 * Holds a user's profile strings and lets Android pass them between components as a Parcelable.
 * writeToParcel and CREATOR must handle the six fields in the same order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class OwnerEntity(
    var address: String? = null,
    var avatar: String? = null,
    var id: String? = null,
    var role: String? = null,
    var profile: String? = null,
    var username: String? = null
) : Parcelable {
    /**
     * Writes the six nullable strings in constructor order. writeString accepts null, so a missing
     * field comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address)
        writeString(avatar)
        writeString(id)
        writeString(role)
        writeString(profile)
        writeString(username)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OwnerEntity> = object : Parcelable.Creator<OwnerEntity> {
            // Reads by position in the order writeToParcel wrote. Reordering either side would
            // silently swap fields, such as id and role.
            override fun createFromParcel(source: Parcel): OwnerEntity = OwnerEntity(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<OwnerEntity?> = arrayOfNulls(size)
        }
    }
}
