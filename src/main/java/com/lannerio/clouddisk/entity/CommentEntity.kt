/*
 * Comment model whose child list holds nested replies; it derives the count of replies not yet
 * loaded, an avatar URL from the img id, and a display time that picks a relative label by
 * comparing the seconds-based ptime with the current date and week.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.apk.utils.Lists
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.toDateString
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date

data class CommentEntity(
    val articleId: String?,
    val auserId: String?,
    val content: String?,
    val count: Int?,
    val id: String?,
    val parentId: String?,
    val ptime: Long,
    val userId: String?,
    val nickname: String?,
    val img: String?,
    var child: MutableList<CommentEntity>?,
) {
    /**
     * Counts replies not yet in child: for example, a count of 5 with 2 loaded children gives 3. A
     * null count is treated as 0.
     */
    fun getHasCount(): Int {
        return (count ?: 0) - getChildCount()
    }

    fun getChildCount(): Int {
        return if (Lists.isEmpty(child)) {
            0
        } else {
            child?.size ?: 0
        }
    }

    fun getAvatorUrl(): String {
        return "http://127.0.0.1:8080/ipfs/${img}?filename=aa.jpg"
    }

    //格式化时间
    fun getTime(): String {
        // Today and yesterday are compared as calendar dates in the default time zone, so the time
        // of day does not matter.
        val dt = LocalDate.now()
        val dt1 = dt.minus(1, ChronoUnit.DAYS)
        val c: Calendar = Calendar.getInstance()
        val c1: Calendar = Calendar.getInstance()
        c1.time = Date()
        // ptime is in seconds, so it is scaled to milliseconds before it reaches Calendar and
        // toDateString.
        c.timeInMillis = ptime * 1000
        // Calendar months start at 0, hence the +1 for LocalDate.
        val dt2 = LocalDate.of(
            c[Calendar.YEAR], c[Calendar.MONTH] +1,
            c[Calendar.DAY_OF_MONTH]
        )

        if (dt.isEqual(dt2)) {  //今天
            return (ptime * 1000).toDateString(("今天") + " HH:mm")
        } else if (dt1.isEqual(dt2)) { //昨天
            return (ptime * 1000).toDateString(("昨天") + " HH:mm")
        }
        // The year and week number are compared, so only the current week shows a weekday label;
        // WEEK_OF_YEAR depends on the default locale's first day of week.
        return if (c1[Calendar.YEAR] == c[Calendar.YEAR] && c1[Calendar.WEEK_OF_YEAR] == c[Calendar.WEEK_OF_YEAR]) {
                (ptime * 1000).toDateString(
                    when (c[Calendar.DAY_OF_WEEK]) {
                        Calendar.SUNDAY -> "周日 HH:mm"
                        Calendar.MONDAY -> "周一 HH:mm"
                        Calendar.TUESDAY -> "周二 HH:mm"
                        Calendar.WEDNESDAY -> "周三 HH:mm"
                        Calendar.THURSDAY -> "周四 HH:mm"
                        Calendar.FRIDAY -> "周五 HH:mm"
                        Calendar.SATURDAY -> "周六 HH:mm"
                        else -> getTimeFormatStringYMDHMS()
                    }
                )
            } else {
                ((ptime * 1000).toDateString(getTimeFormatStringYMDHMS()))
            }
    }
}
