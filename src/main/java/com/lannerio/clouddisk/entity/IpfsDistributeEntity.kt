/*
 * Holds one distributed file's metadata (size, type, dimensions, owner, content ids, directory
 * path) and converts it to and from an Android Parcel so it can pass between components.
 * writeToParcel writes the seventeen fields in constructor order. CREATOR.createFromParcel reads
 * them back in that same order straight into the constructor.
 */
package com.lannerio.clouddisk.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.lannerio.apk.utils.Lists

@SuppressLint("ParcelCreator")
data class IpfsDistributeEntity(
    val duration: Long,
    var endpoint: String? = null,
    var fileName: String? = null,
    val fileSize: Long,
    val fileType: Int,
    val hash: String? = null,
    val height: String? = null,
    val id: Int,
    val parentId: String? = null,
    val ptime: Int,
    val suffix: String? = null,
    val userId: String? = null,
    val width: String? = null,
    var dirPath: MutableList<String> = Lists.newArrayList(),
    var thumbnail: String = "",
    var coverCid: String = "",
    var fileCid: String = ""
): Parcelable {
    /**
     * Named CREATOR so that the companion instance is the creator Android looks up for this
     * Parcelable. The annotation above silences lint's creator check.
     */
    companion object CREATOR: Parcelable.Creator<IpfsDistributeEntity> {
        override fun createFromParcel(parcel: Parcel): IpfsDistributeEntity {
            // Each read must match the type and order used in writeToParcel; a swapped pair would
            // shift every later field. The last four use !! because they are written from non-null
            // properties.
            return IpfsDistributeEntity(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<IpfsDistributeEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(duration)
        parcel.writeString(endpoint)
        parcel.writeString(fileName)
        parcel.writeLong(fileSize)
        parcel.writeInt(fileType)
        parcel.writeString(hash)
        parcel.writeString(height)
        parcel.writeInt(id)
        parcel.writeString(parentId)
        parcel.writeInt(ptime)
        parcel.writeString(suffix)
        parcel.writeString(userId)
        parcel.writeString(width)
        // Read back with createStringArrayList, in the same position.
        parcel.writeStringList(dirPath)
        parcel.writeString(thumbnail)
        parcel.writeString(coverCid)
        parcel.writeString(fileCid)
    }
}
