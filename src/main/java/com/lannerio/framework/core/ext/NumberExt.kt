/*
 * Turns byte counts into display text, takes extensions from file paths, guesses a MIME type from
 * a file name and hashes text with SHA-1. getFormatFileSize glues together the pair from
 * getFormatSize, and getSuffixWithoutDot builds on getSuffix.
 */
package com.lannerio.framework.core.ext

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLConnection
import java.security.MessageDigest

private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB", "PB")

/** [size] bytes as (number with two decimals, unit), e.g. 1536 -> ("1.50", "KB"). */
fun getFormatSize(size: Long): Pair<String, String> {
    // Negative sizes count as zero, giving ("0.00", "B").
    var value = BigDecimal(size.coerceAtLeast(0))
    var unit = 0
    val k = BigDecimal(1024)
    while (value >= k && unit < UNITS.size - 1) {
        // Dividing by 1024 always ends in a finite decimal, so the unscaled divide cannot throw:
        // 1536 becomes 1.5, shown as "1.50" KB. The loop stops at PB, so larger sizes show as
        // thousands of PB.
        value = value.divide(k)
        unit++
    }
    return value.setScale(2, RoundingMode.HALF_UP).toPlainString() to UNITS[unit]
}

/** Bytes as text, e.g. "1.50KB". */
fun Long.getFormatFileSize(): String = getFormatSize(this).let { it.first + it.second }

/** The extension with its dot (".jpg"); "" when there is none. */
fun String?.getSuffix(): String {
    // Only the part after the last '/' is searched, so a dot in a folder name is ignored: "a.b/c"
    // gives "", "x.tar.gz" gives ".gz" and ".bashrc" gives ".bashrc".
    val name = this?.substringAfterLast('/') ?: return ""
    val dot = name.lastIndexOf('.')
    return if (dot < 0) "" else name.substring(dot)
}

fun String?.getSuffixWithoutDot(): String = getSuffix().removePrefix(".")

/** The MIME type the file's name implies; "application/octet-stream" when unknown. */
fun File.getMimeType(): String =
    URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"

/** SHA-1 of the UTF-8 text, as lower-case hex. */
fun String.sha1(): String =
    MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8)).toHexString(false)
