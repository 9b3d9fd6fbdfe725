/*
 * A forum-post record that holds content, attachments, author and counters, which callers change
 * in place through the like, collect, share and comment helpers, and which moves between Android
 * components as a Parcelable. writeToParcel and createFromParcel must match field by field, in
 * constructor order. Each nullable Int, list or nested object is preceded by a 0/1 presence flag,
 * lists also carry a size, and booleans travel as 0 or 1 ints. A property added, removed or moved
 * must change at the same spot on both sides, or every later read shifts.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.utils.Utils
import java.math.BigDecimal
import java.text.DecimalFormat

data class BBSEntity(
        val attachments: List<FileEntity>? = null,
        val category: Int? = null,
        val content: String? = null,
        val id: Int? = null,
        val images: List<FileEntity>? = null,
        val ptime: Long = 0L,
        var commentNum: Long = 0L,
        var showNum: Long = 0L,
        val status: Int = 0,
        val title: String? = null,
        val userId: String? = null,
        val author: UserEntity? = null,
        val utime: Int? = null,
        var isLike: Boolean = false,
        var isPayed: Boolean = false,//是否已经购买
        var isNotice: Boolean = false,
        var reportStatus: Int = 0,//是否举报
        var likeNum: Long = 0L,
        var collectNum: Long = 0L,
        var shareNum: Long = 0L,
        val price: Int = 0,//内容价格
        val top: Int? = null,
        val type: Int? = null,
        val tags: List<TagEntity>? = null,
        var isScrollToComment: Boolean = false,
        var isCollect: Boolean = false,
        var pushData: PushDataEntity? = null,
        var categoryId: String? = null,
        var position: Int = -1
) : Parcelable {
    /**
     * ptime is in seconds and is multiplied by 1000 to give the milliseconds that getFormatTime
     * receives, e.g. 60 becomes 60000.
     */
    fun getTime(): String {
        return Utils.getFormatTime(ptime * 1000)
    }

    /**
     * price is in hundredths. BigDecimal divides it exactly and the pattern always shows two
     * decimals: 1999 gives "19.99", 5 gives "0.05", 0 gives "0.00".
     */
    fun getFormatPrice():String{
        return DecimalFormat("0.00").format(
            BigDecimal(price).divide(BigDecimal(100))
        )
    }

    /**
     * The current isLike is not checked first, so each call adds one to likeNum.
     */
    fun giveLike(){
        isLike = true
        likeNum++
    }

    fun shareNumberIncrease(){
        shareNum++
    }

    /**
     * Mirrors giveLike and decrements without clamping at zero, unlike deleteComment.
     */
    fun cancelLike(){
        isLike = false
        likeNum--
    }

    fun collect(){
        isCollect = true
        collectNum++
    }

    fun cancelCollect(){
        isCollect = false
        collectNum--
    }

    /**
     * Returns the updated count, e.g. 4 becomes 5 and 5 is returned.
     */
    fun addComment(): Long {
        commentNum++
        return commentNum
    }

    fun deleteComment(): Long {
        commentNum--
        if (commentNum < 0) {
            commentNum = 0
        }
        return commentNum
    }

    /**
     * A companion named CREATOR is exposed as the static CREATOR field that Android's Parcelable
     * lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<BBSEntity> {
        override fun createFromParcel(parcel: Parcel): BBSEntity {
            // The arguments are positional in constructor order. Kotlin evaluates them left to
            // right, so each presence flag is read just before the value it guards, in the same
            // sequence writeToParcel wrote them.
            return BBSEntity(
                    if (parcel.readInt() == 0) null else ArrayList<FileEntity>().apply {
                        repeat(parcel.readInt()) {
                            add(FileEntity.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else ArrayList<FileEntity>().apply {
                        repeat(parcel.readInt()) {
                            add(FileEntity.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else (UserEntity::class.java.getField("CREATOR").get(null) as Parcelable.Creator<UserEntity>).createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else ArrayList<TagEntity>().apply {
                        repeat(parcel.readInt()) {
                            add((TagEntity::class.java.getField("CREATOR").get(null) as Parcelable.Creator<TagEntity>).createFromParcel(parcel))
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else PushDataEntity.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt()
            )
        }

        /**
         * Supplies the typed array Parcelable arrays need, with every slot null.
         */
        override fun newArray(size: Int): Array<BBSEntity?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only the flag 0. A list writes 1, its size, and then each element
        // through its own writeToParcel.
        attachments.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { it.writeToParcel(parcel, flags) }
            }
        }
        category.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        // Strings need no presence flag because Parcel.writeString stores null itself and
        // readString returns it.
        parcel.writeString(content)
        id.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        images.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { it.writeToParcel(parcel, flags) }
            }
        }
        parcel.writeLong(ptime)
        parcel.writeLong(commentNum)
        parcel.writeLong(showNum)
        parcel.writeInt(status)
        parcel.writeString(title)
        parcel.writeString(userId)
        // author is written through its own writeToParcel and read back through the reflected
        // UserEntity creator.
        author.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        utime.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        // Booleans are written as ints, 1 for true and 0 for false.
        parcel.writeInt(if (isLike) 1 else 0)
        parcel.writeInt(if (isPayed) 1 else 0)
        parcel.writeInt(if (isNotice) 1 else 0)
        parcel.writeInt(reportStatus)
        parcel.writeLong(likeNum)
        parcel.writeLong(collectNum)
        parcel.writeLong(shareNum)
        parcel.writeInt(price)
        top.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        type.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        tags.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { it.writeToParcel(parcel, flags) }
            }
        }
        parcel.writeInt(if (isScrollToComment) 1 else 0)
        parcel.writeInt(if (isCollect) 1 else 0)
        // pushData follows the same flag-then-object layout, and createFromParcel reads it back
        // with PushDataEntity.CREATOR.
        pushData.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // categoryId and position close the layout and must stay last to line up with the final
        // two reads in createFromParcel.
        parcel.writeString(categoryId)
        parcel.writeInt(position)
    }
}
