/*
 * Formats and parses epoch-millisecond times with the pattern constants below, and derives
 * calendar fields, quarters, minute:second text and day spans. format and parse both switch to UTC
 * only when given FORMAT_HHMMSS; every other pattern uses the default time zone. Each call builds
 * its own formatter or Calendar, so calls share no state.
 */
package com.lannerio.framework.core.utils

import com.lannerio.framework.R
import com.lannerio.framework.core.BaseApp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

object TimeUtil {

    val FORMAT_YYYYMM = "yyyy-MM" //年月
    val FORMAT_YYYY = "yyyy" //年
    val FORMAT_MM = "MM" //月
    val FORMAT_DD = "DD" //一年中的第几天
    val FORMAT_YYYYMMDD = "yyyy-MM-dd"
    val FORMAT_YYYYMMDD_SLASH = "yyyy/MM/dd"
    val FORMAT_YYYYMM01 = "yyyy-MM-01" //年月，日固定为01
    val FORMAT_YYYYMMDDHHMM = "yyyy-MM-dd HH:mm"
    val FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss"
    /**
     * The "+0000" is literal text in the output; format() and parse() use UTC for this pattern.
     */
    val FORMAT_HHMMSS = "yyyy-MM-dd HH:mm:ss +0000"
    val FORMAT_HHMM = "HH:mm"
    val FORMAT_MM_DD_HHMM = "MM/dd HH:mm" //月日，时分

    fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        return format(calendar.timeInMillis, FORMAT_YYYYMMDD)
    }

    //获取月
    fun getCurrentMonth(): Int {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from zero, so January returns 0 and December returns 11.
        return calendar.get(Calendar.MONTH)
    }
    //获取日
    fun getCurrentDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    //获取年
    fun getCurrentYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR)
    }

    fun formatValidityDate(dateBegin: Long, dateEnd: Long): String {
        // Both ends are formatted as yyyy-MM-dd and passed as the two arguments of the string
        // resource. A zero end gets the placeholder text instead of a date.
        return BaseApp.context.getString(R.string.text_money_date, format(dateBegin, FORMAT_YYYYMMDD), format(dateEnd, FORMAT_YYYYMMDD))
    }

    fun format(date: Long, formatStr: String): String {
        // A zero timestamp gives placeholder text instead of the 1970 epoch date.
        if (date == 0L) {
            return "    暂无    "
        }
        val format = SimpleDateFormat(formatStr)
        // The check compares string contents, so any string equal to FORMAT_HHMMSS gets UTC too.
        if (formatStr == FORMAT_HHMMSS) format.timeZone = TimeZone.getTimeZone("UTC")
        val d1 = Date(date)
        return format.format(d1)
    }


    fun parse(str: String, formatStr: String): Long {
        val format = SimpleDateFormat(formatStr)
        if (formatStr == FORMAT_HHMMSS) format.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val d = format.parse(str)
            return d!!.time
        } catch (e: ParseException) {
            // Unparsable input returns 0, and format turns 0 back into the placeholder text.
            return 0
        }

    }

    /**
     * 获取季度

     * @param date 日期
     * *
     * @return 1 第一季度 2 第二季度 3 第三季度 4 第四季度
     */
    fun getSeason(date: Date?): Int {

        var season = 0

        val c = Calendar.getInstance()
        // A null date leaves the Calendar at the current time, so it returns the current quarter.
        if (date != null) {
            c.time = date
        }
        val month = c.get(Calendar.MONTH)
        // Each branch maps three zero-based months to one quarter, e.g. Calendar.MAY (4) gives 2.
        when (month) {
            Calendar.JANUARY, Calendar.FEBRUARY, Calendar.MARCH -> season = 1
            Calendar.APRIL, Calendar.MAY, Calendar.JUNE -> season = 2
            Calendar.JULY, Calendar.AUGUST, Calendar.SEPTEMBER -> season = 3
            Calendar.OCTOBER, Calendar.NOVEMBER, Calendar.DECEMBER -> season = 4
            else -> {
            }
        }
        return season
    }

    fun long2String(time: Long): String {
        // Milliseconds become whole seconds, e.g. 75500 gives total 75, minute 1 and second 15,
        // which prints as "01:15s". Minutes are not capped at 60.
        val total = time.toInt() / 1000
        val minute = total / 60
        val second = total % 60
        return if (minute < 10) {
            if (second < 10) {
                "0$minute:0${second}s"
            } else {
                "0$minute:${second}s"
            }
        } else {
            if (second < 10) {
                "$minute:0${second}s"
            } else {
                "$minute:${second}s"
            }
        }
    }

    fun getDays(time1: Long, time2: Long): Int {
        var day = 0
        val calendar = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar.timeInMillis = time1
        calendar2.timeInMillis = time2
        val year = calendar.get(Calendar.YEAR)
        val year2 = calendar2.get(Calendar.YEAR)
        // Within one year the result is the day-of-year difference, which is negative when time2
        // is earlier. If time2 falls in an earlier year, the result stays 0.
        if (year == year2) {
            day = calendar2.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)
        } else if (year < year2) {
            val day1 = calendar.get(Calendar.DAY_OF_YEAR)
            val day2 = calendar2.get(Calendar.DAY_OF_YEAR)
            // The sum is the days left in the first year, plus every full year in between, plus
            // time2's day of year. For example, Dec 31 2023 (day 365) to Jan 1 2024 gives 365 -
            // 365 + 1 = 1.
            for (y in year..year2){
                day += when (y) {
                    year -> if (GregorianCalendar().isLeapYear(year)) 366 - day1 else 365 - day1
                    year2 -> day2
                    else -> if (GregorianCalendar().isLeapYear(y)) 366 else 365
                }
            }
        }
        return day
    }
}
