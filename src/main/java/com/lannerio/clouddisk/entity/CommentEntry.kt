/*
 * Holds one bulletin-board comment, with its author, an optional answered user, an optional
 * mentioned user and its child count, and moves it between Android components as a Parcel.
 * writeToParcel writes the fields in constructor order, and the Parcel constructor reads them back
 * in that same order, so both must change together. Each nullable nested user and the nullable
 * rootId is preceded by an int flag, where 0 means absent and 1 means present. The time getter
 * turns ptime into a formatted string for display.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.utils.Utils

data class CommentEntry(
    var answerUser: BBSUserEntry?,
    var answerUserContent: String?,
    var answerUserId: String?,
    var articleId: Long,
    var atUser: BBSUserEntry?,
    var atUserContent: String?,
    var atUserId: String?,
    var content: String,
    var id: Long,
    var reportStatus: Int,
    var parentId: Long,
    var ptime: Long,
    var rootId: Long?,
    var isReport: Boolean = false,
    var subCount: Long,
    var user: BBSUserEntry,
    var userId: String
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. content and userId are
     * asserted non-null, so a parcel holding null in either slot throws here. isReport counts as
     * true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else BBSUserEntry.CREATOR.createFromParcel(
            parcel
        ),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else BBSUserEntry.CREATOR.createFromParcel(
            parcel
        ),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readLong(),
        BBSUserEntry.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.answerUser == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            answerUser!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.answerUserContent)
        parcel.writeString(this.answerUserId)
        parcel.writeLong(this.articleId)
        if (this.atUser == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            atUser!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.atUserContent)
        parcel.writeString(this.atUserId)
        parcel.writeString(this.content)
        parcel.writeLong(this.id)
        parcel.writeInt(this.reportStatus)
        parcel.writeLong(this.parentId)
        parcel.writeLong(this.ptime)
        // A Long? cannot be written as null directly, so rootId gets the same 0/1 flag as the
        // nested users. Dropping the flag would shift every later read by one slot.
        if (this.rootId == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(this.rootId!!)
        }
        parcel.writeInt(if (this.isReport) 1 else 0)
        parcel.writeLong(this.subCount)
        // user is written without a flag because the constructor always reads it as present.
        this.user.writeToParcel(parcel, flags)
        parcel.writeString(this.userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentEntry> {
        override fun createFromParcel(parcel: Parcel): CommentEntry {
            return CommentEntry(parcel)
        }

        override fun newArray(size: Int): Array<CommentEntry?> {
            return arrayOfNulls(size)
        }
    }

    // ptime is in seconds
    val time: String
        get() = Utils.getFormatTime(this.ptime * 1000)
}
