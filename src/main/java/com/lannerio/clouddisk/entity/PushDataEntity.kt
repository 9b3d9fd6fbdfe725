/*
 * Carries an article ID, a comment ID, a mutable root comment ID and a nullable type between
 * Android components. It does this by writing the values into a Parcel and rebuilding the object
 * from that Parcel in the same field order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class PushDataEntity(val articleId: Long,//文章ID
                          val commentId: Long,//文章评论id
                          var rootId: Long,//根评论id
                          val type: String? //类型
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(articleId)
        dest.writeLong(commentId)
        dest.writeLong(rootId)
        dest.writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PushDataEntity> {
        /**
         * Fields are read back in exactly the order writeToParcel wrote them, so reordering either
         * side would silently swap the values.
         */
        override fun createFromParcel(source: Parcel) = PushDataEntity(
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PushDataEntity>(size)
    }
}
