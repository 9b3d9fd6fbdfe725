/*
 * Represents one chat message as a multi-type list item. The item type comes from comparing the
 * sender with the current user stored as JSON in GlobalSetting: 2 for the user's own messages and
 * 1 otherwise. File and thumbnail links are built from msgContent. ptime, held in seconds, drives
 * sorting, the two-minute withdraw window and the relative time label.
 */
package com.lannerio.clouddisk.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.kernel.config.GlobalSetting
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date

data class MessageEntity(
    var content: String?,
    var msgContent: MessageContentEntity?,
    var contentType: Int,   //内容类型(如文件、文本、语音等等)
    var fromId: String?,//发送方Id
    val id: String?,    //信息id
    var isRead: Int,    //是否已读
    var isWithdraw: Int,
    var sendState: Int,     //发送状态
    var sendFail: String,
    var ptime: Long,    //发送时间(秒)
    var recordId: String?,
    var toId: String?,  //接收方Id
    var token: String?,
    var msg: String,
) : MultiItemEntity {

    /**
     * Values compared with contentType; isShowDown is true only for image, video and file.
     */
    companion object {
        //消息类型[1.文本; 2.图片; 3.视频]
        const val MSG_TYPE_TEXT = 1
        const val MSG_TYPE_IMAGE = 2
        const val MSG_TYPE_VIDEO = 3
        const val MSG_TYPE_VOICE = 4
        const val MSG_TYPE_FILE = 5
    }

    /**
     * JvmName keeps these property getters from clashing on the JVM with the explicit
     * getContentFileUrl and getThumbnailUrl methods below.
     */
    val contentFileUrl: String @JvmName("contentFileUrlProperty") get() = getContentFileUrl()
    val thumbnailUrl: String @JvmName("thumbnailUrlProperty") get() = getThumbnailUrl()

    fun getContentFileUrl(): String {
        // A null msgContent makes the string template insert the text null for the cid and name.
        return "http://127.0.0.1:8080/ipfs/${msgContent?.fileCid}?fileName=${msgContent?.fileName}"
    }

    fun getThumbnailUrl(): String {
        return "http://127.0.0.1:8080/ipfs/${msgContent?.fileThumbnail}?fileName=thumbnail.jpg"
    }

    fun getSort(): Long {
        return ptime
    }

    //显示向下箭头，文本类型不显示
    fun isShowDown(): Boolean {
        return if (contentType == 2 || contentType == 3 || contentType == 5) true else false
    }

    fun isCanWithDraw(): Boolean {
        // ptime is in seconds, so it is scaled to milliseconds; a message sent 90 s ago gives
        // 90000 ≤ 120000, so withdrawal is still allowed.
        return Calendar.getInstance().timeInMillis - ptime * 1000 <= 1000 * 60 * 2
    }

    override val itemType: Int get() {
        // Parses the stored user JSON on every call; a match with fromId returns 2, any other
        // sender 1.
        return if (TextUtils.equals(
                fromId, Gson().fromJson<UserEntity>(
                    GlobalSetting.getUser(),
                    object : TypeToken<UserEntity?>() {}.type
                ).id
            )
        ) {
            2
        } else {
            1
        }
    }

    fun getChatTime(): String {
        val today = LocalDate.now()
        // 昨天
        val yesterday = today.minus(1, ChronoUnit.DAYS)
        val clear = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Seconds are converted to milliseconds before the message's calendar fields are read.
        clear.timeInMillis = (ptime * 1000)
        // Calendar months start at 0, hence the plus one for LocalDate.
        val messageTime = LocalDate.of(
            clear.get(Calendar.YEAR),
            clear.get(Calendar.MONTH) + 1,
            clear.get(Calendar.DAY_OF_MONTH)
        )

        // Checks run from most to least recent: today, then yesterday, then the same week of the
        // same year, then the full date-time; a message from yesterday at 21:05 yields 昨天 21:05.
        if (today.isEqual(messageTime)) {//今天， 不显示日期
            return (ptime * 1000).toDateString("今天 HH:mm")
        } else if (yesterday.isEqual(messageTime)) {//昨天显示
            return (ptime * 1000).toDateString("昨天 HH:mm")
        } else if (calendar.get(Calendar.YEAR) == clear.get(Calendar.YEAR) && calendar.get(Calendar.WEEK_OF_YEAR) == clear.get(Calendar.WEEK_OF_YEAR)) {//本周显示 周几
            val weekNo = when (clear.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> "周日 HH:mm"
                Calendar.MONDAY -> "周一 HH:mm"
                Calendar.TUESDAY -> "周二 HH:mm"
                Calendar.WEDNESDAY -> "周三 HH:mm"
                Calendar.THURSDAY -> "周四 HH:mm"
                Calendar.FRIDAY -> "周五 HH:mm"
                Calendar.SATURDAY -> "周六"
                else -> getTimeFormatStringYMDHMS()
            }
            return (ptime * 1000).toDateString(weekNo)
        } else {//其它情况显示完整日期时间
            return (ptime * 1000).toDateString(getTimeFormatStringYMDHMS())
        }
    }
}
