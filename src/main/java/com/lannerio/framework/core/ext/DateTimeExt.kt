/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat in the default
 * locale, defaulting to the yyyy-MM-dd HH:mm:ss pattern. It also supplies fixed pattern strings
 * and one pattern read from a resource.
 */
package com.lannerio.framework.core.ext

import com.lannerio.framework.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.toDateMills(format: String = getTimeFormatStringYMDHMS()): Long {
    // parse throws ParseException when the text does not match the pattern.
    return SimpleDateFormat(format, Locale.getDefault()).parse(this).time
}

fun Long.toDateString(format: String = getTimeFormatStringYMDHMS()): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(Date(this))
}

fun Int.toDateString(format: String = getTimeFormatStringYMDHMS()): String {
    val long = this.toLong()
    return SimpleDateFormat(format, Locale.getDefault()).format(Date(long))
}

fun Int.toUnixDateString(format: String = getTimeFormatStringYMDHMS()): String {
    // The value is in seconds, for example 90 becomes 90000 ms; widening before multiplying avoids
    // Int overflow.
    val mills = this.toLong() * 1000
    return SimpleDateFormat(format, Locale.getDefault()).format(Date(mills))
}

/**
 * 语音时长
 */
fun Long.toMsgVoiceTime(): String {
    // Integer division truncates, so 2500 ms yields "2″".
    return StringBuffer()
        .append((this / 1000).toString() + "″")
        .toString()
}

fun Long.toChatTime(): String {
    return StringBuffer()
        .toString()
}

/**
 * This pattern comes from a string resource, so it can vary by locale.
 */
fun Any.getLocalizedTimeFormatStringYMDHM(): String = getString(R.string.text_format_ymdhm)
fun Any.getTimeFormatStringHMS(): String = "HH:mm:ss"
fun Any.getTimeFormatStringMD(): String = "MM-dd"
fun Any.getTimeFormatStringMDHM(): String = "MM-dd HH:mm"
fun Any.getTimeFormatStringYM(): String = "yyyy-MM"
fun Any.getTimeFormatStringYMD(): String = "yyyy-MM-dd"
fun Any.getTimeFormatStringYMDHM(): String = "yyyy-MM-dd HH:mm"
fun Any.getTimeFormatStringYMDHMWithSlashes(): String = "yyyy/MM/dd HH:mm"
fun Any.getTimeFormatStringYMDHMS(): String = "yyyy-MM-dd HH:mm:ss"
