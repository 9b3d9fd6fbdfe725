/*
 * A Parcelable record of one posted item (text, images, video or audio), with helpers that turn
 * its comma-separated attachment, size and timestamp fields into display values. The accesstory
 * field holds comma-separated ids. The URL helpers split it with IdsUtil and add a file extension
 * that suffix picks from accesstoryType. itemType chooses the adapter layout, counting images
 * through getAccesstorySize, which overwrites accesstoryList each time it runs. getTime formats
 * ptime, stored in seconds, relative to today. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.IdsUtil
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class DynamicEntity(
    val accesstory: String?,
    var accesstoryList: List<String>?,
    val accesstoryType: Int,//1：文本、2：图片、3：视频、4：音频
    val id: String?,
    var playNum: Int,//播放次数
    var likeNum: Int,//点赞次数
    var isLike: Int,//1已经点赞，0未点赞
    val ptime: Long,//发布时间
    var shareNum: Int,//转发次数
    var count: Int,
    val tag: String?,//标签
    val text: String?,//文本
    val title: String?,
    val peerId: String?,
    val phone: String?,
    val name: String?,
    val nickname: String?,
    val fileName: String?,
    var thumbnail: String?,
    val height: String?,
    val width: String?,
    val duration: Long,//时长
    val img: String?,
    val userId: String?
) : Parcelable, MultiItemEntity {
    /**
     * Image posts map to 21 to 26 for one to six attachments and to 27 for any other count,
     * including zero or more than six, so "a,b,c" yields 23. Every other type returns its own
     * code, so an unknown code passes through as its own view type.
     */
    override val itemType: Int get() {
        when (accesstoryType) {
            DYNAMIC_TYPE_TEXT -> {
                return DYNAMIC_TYPE_TEXT
            }
            DYNAMIC_TYPE_IMAGE -> {
                // 图片动态按图片数量区分布局
                return when (getAccesstorySize()) {
                    1 -> 21
                    2 -> 22
                    3 -> 23
                    4 -> 24
                    5 -> 25
                    6 -> 26
                    else -> 27
                }
            }
            DYNAMIC_TYPE_VIDEO -> {
                return DYNAMIC_TYPE_VIDEO
            }
            DYNAMIC_TYPE_MUSIC -> {
                return DYNAMIC_TYPE_MUSIC
            }
            else -> {
                return accesstoryType
            }
        }
    }

    /**
     * 获取图片列表.
     */
    fun getFullUrlList(): List<String> {
        // Each id, in its original order, becomes a loopback gateway URL with a fixed base file
        // name whose extension comes from suffix.
        return IdsUtil.getList(accesstory, ",", false).map { "http://127.0.0.1:8080/ipfs/$it?filename=aa.$suffix" }
    }

    /**
     * duration is in seconds and is multiplied by 1000 for the millisecond converters. For
     * example, 125 gives 2 minutes and 125 - 120 = 5 seconds, shown as "02'05''". Minutes are not
     * capped at 59, so 3725 gives "62'05''".
     */
    val musicDuration: String
        get() {
            return String.format(
                Locale.getDefault(), "%02d'%02d''",
                TimeUnit.MILLISECONDS.toMinutes(duration * 1000),
                TimeUnit.MILLISECONDS.toSeconds(duration * 1000) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration * 1000))
            )
        }


    /**
     * 获取图片或视频对象.
     */
    fun getMediaList(): List<MediaEntity> {
        val temp = mutableListOf<MediaEntity>()
        // height and width are comma-separated lists that run parallel to accesstory. If an index
        // has no entry, that MediaEntity keeps its default size.
        getFullUrlList().forEachIndexed { index, s ->
            val mediaEntity = MediaEntity().apply {
                path = s
                // Both size lists are split again for every URL in the loop.
                val heightList = IdsUtil.getList(this@DynamicEntity.height, ",", false)
                val widthList = IdsUtil.getList(this@DynamicEntity.width, ",", false)
                if (heightList.size > index) {
                    height = heightList[index].getInt()
                }
                if (widthList.size > index) {
                    width = widthList[index].getInt()
                }
                // The post's single duration is copied onto every media entry.
                duration = this@DynamicEntity.duration
            }
            temp.add(mediaEntity)
        }
        return temp
    }

    /**
     * 根据位置获取完整地址.
     */
    fun getFullUrlByPosition(position: Int): String {
        // position must be below getAccesstorySize(), because the split list is indexed directly
        // and a larger index throws.
        return "http://127.0.0.1:8080/ipfs/${IdsUtil.getList(accesstory, ",", false)[position]}?filename=aa.$suffix"
    }

    /**
     * 获取缩略图封面地址.
     */
    fun getThumbnailUrl(): String {
        // The cover always gets a jpg extension, whatever the post type. A null thumbnail is
        // inserted by the string template as the text "null".
        return "http://127.0.0.1:8080/ipfs/$thumbnail?filename=aa.jpg"
    }

    fun getTime(): String {
        // Despite its name, tomorrow holds today's date in the system zone, and yesterday holds
        // the day before.
        val tomorrow = LocalDate.now()
        val yesterday = tomorrow.minus(1, ChronoUnit.DAYS)
        val instant = Calendar.getInstance()//发布时间日历
        val calendar = Calendar.getInstance()//现在日历
        calendar.time = Date()
        // ptime is in seconds, so it is scaled to milliseconds before Calendar reads it.
        instant.timeInMillis = ptime * 1000
        val day: LocalDate =
            LocalDate.of(instant.get(Calendar.YEAR), instant.get(Calendar.MONTH) + 1, instant.get(Calendar.DAY_OF_MONTH))
        when {
            tomorrow.isEqual(day) -> {
                return (ptime * 1000).toDateString("今天 HH:mm")
            }
            yesterday.isEqual(day) -> {
                return (ptime * 1000).toDateString("昨天 HH:mm")
            }
            else -> {
                //在同一周之内
                return if (Math.abs(calendar.timeInMillis - instant.timeInMillis) < TimeUnit.DAYS.toMillis(8) &&
                    calendar.get(Calendar.WEEK_OF_YEAR) == instant.get(Calendar.WEEK_OF_YEAR)) {
                    // Each weekday pattern puts the Chinese day name before the hour and minute as
                    // literal text.
                    val timeStr = when (instant.get(Calendar.DAY_OF_WEEK)) {
                        Calendar.SUNDAY -> {
                            "周日 HH:mm"
                        }
                        Calendar.MONDAY -> {
                            "周一 HH:mm"
                        }
                        Calendar.TUESDAY -> {
                            "周二 HH:mm"
                        }
                        Calendar.WEDNESDAY -> {
                            "周三 HH:mm"
                        }
                        Calendar.THURSDAY -> {
                            "周四 HH:mm"
                        }
                        Calendar.FRIDAY -> {
                            "周五 HH:mm"
                        }
                        Calendar.SATURDAY -> {
                            "周六 HH:mm"
                        }
                        else -> {
                            getTimeFormatStringYMDHMS()
                        }
                    }
                    (ptime * 1000).toDateString(timeStr)
                } else {
                    (ptime * 1000).toDateString(getTimeFormatStringYMDHMS())
                }
            }
        }
    }

    /**
     * 获取第一个文件的完整地址.
     */
    fun getFullUrlListFirst(): String {
        // Null or empty accesstory returns an empty string instead of building a URL.
        return if (TextUtils.isEmpty(accesstory)) {
            ""
        } else {
            val split = IdsUtil.getList(accesstory, ",", false)
            "http://127.0.0.1:8080/ipfs/${split.first()}?filename=aa.$suffix"
        }
    }

    /**
     * The whole accesstory string is used unsplit, so with several ids their commas stay in the
     * path.
     */
    fun getFullUrl(): String {
        return "http://127.0.0.1:8080/ipfs/$accesstory?filename=aa.$suffix"
    }

    val suffix: String
        get() {
            // mp3 is the starting value, so text posts and unknown types also get an mp3
            // extension.
            var typeStr = "mp3"
            when (accesstoryType) {
                DYNAMIC_TYPE_IMAGE -> {
                    typeStr = "jpg"
                }
                DYNAMIC_TYPE_VIDEO -> {
                    typeStr = "mp4"
                }
                DYNAMIC_TYPE_MUSIC -> {
                    typeStr = "mp3"
                }
            }
            return typeStr
        }

    fun getAccesstorySize(): Int {
        // Each call replaces accesstoryList with a fresh split of accesstory. Because itemType
        // calls this method, reading the layout type also overwrites whatever list was read from a
        // Parcel.
        accesstoryList = IdsUtil.getList(accesstory, ",", false)
        return when {
            accesstoryList == null -> {
                0
            }
            accesstoryList!!.isEmpty() -> {
                0
            }
            else -> {
                accesstoryList!!.size
            }
        }
    }

    val avatorUrl: String @JvmName("avatorUrlProperty") get() = getAvatorUrl()

    fun getAvatorUrl(): String {
        return "http://127.0.0.1:8080/ipfs/$img?filename=aa.jpg"
    }

    /**
     * 获取我点赞文件类型图标.
     */
    val myLikeFileTypeIcon: Int
        get() {
            // Text posts (type 1) and unknown types fall back to the image icon.
            return when (accesstoryType) {
                2 -> R.drawable.vector_i_like_image
                3 -> R.drawable.vector_i_like_video
                4 -> R.drawable.vector_i_like_music
                else -> R.drawable.vector_i_like_image
            }
        }

    /**
     * 获取文件类型图标.
     */
    val fileIcon: Int
        get() {
            // Code 0 maps to a folder icon, although the companion defines no constant for 0.
            // Codes outside 0 to 4 get the alternate document icon.
            return when (accesstoryType) {
                0 -> R.drawable.vector_folder_42
                1 -> R.drawable.vector_doc_42
                2 -> R.drawable.vector_image_42
                3 -> R.drawable.vector_video_42
                4 -> R.drawable.vector_music_42
                else -> {
                    R.drawable.vector_doc_42_2
                }
            }
        }

    /**
     * The write order must match the read order in createFromParcel exactly, or every later field
     * is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accesstory)
        // writeStringList records a null list, which createStringArrayList reads back as null.
        parcel.writeStringList(accesstoryList)
        parcel.writeInt(accesstoryType)
        parcel.writeString(id)
        parcel.writeInt(playNum)
        parcel.writeInt(likeNum)
        parcel.writeInt(isLike)
        parcel.writeLong(ptime)
        parcel.writeInt(shareNum)
        parcel.writeInt(count)
        parcel.writeString(tag)
        parcel.writeString(text)
        parcel.writeString(title)
        parcel.writeString(peerId)
        parcel.writeString(phone)
        parcel.writeString(name)
        parcel.writeString(nickname)
        parcel.writeString(fileName)
        parcel.writeString(thumbnail)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeLong(duration)
        parcel.writeString(img)
        parcel.writeString(userId)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val DYNAMIC_TYPE_TEXT = 1
        const val DYNAMIC_TYPE_IMAGE = 2
        const val DYNAMIC_TYPE_VIDEO = 3
        const val DYNAMIC_TYPE_MUSIC = 4

        @JvmField
        val CREATOR = object : Parcelable.Creator<DynamicEntity> {
            override fun createFromParcel(parcel: Parcel): DynamicEntity {
                return DynamicEntity(
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Creates the empty typed array that Parcel uses when it reads arrays of this type.
            override fun newArray(size: Int): Array<DynamicEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
