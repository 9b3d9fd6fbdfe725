/*
 * Converts between Date and "yyyy-MM-dd" text. Each call builds its own SimpleDateFormat, so calls
 * from different threads share no formatter.
 */
package com.lannerio.clouddisk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the date picker writes them, "yyyy-MM-dd".
 */
object DateUtil {
    const val DATE_FORMAT = "yyyy-MM-dd"

    /** The day the text names, at midnight in the device's time zone. */
    fun changeStr2Date(str: String): Date = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(str) ?: Date()

    /**
     * Formats in the device's default time zone, so the date can differ from the UTC date.
     */
    fun changeDate2Str(date: Date): String = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date)
}
