/*
 * Top-level extension functions for strings and byte arrays. They parse numbers leniently, falling
 * back to zero, and convert between camelCase and underscore names. They also check formats with
 * regexes, copy text and read resources through BaseApp.context, turn digits into Chinese
 * numerals, and convert between bytes and hex text. The functions share no state. Only
 * removeLastSpace calls another function here, getLastChar.
 */
package com.lannerio.framework.core.ext

import android.content.ClipData
import com.lannerio.framework.core.BaseApp
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern

/**
 * The text is trimmed before parsing, so " 42 " gives 42. Null, blank, "4.2" and out-of-range
 * values all give 0, so a result of 0 does not show whether parsing failed.
 */
fun String?.getLong(): Long {
    this?.let {
        if (this.trim() == "")
            return 0
        return try {
            this.trim().toLong()
        } catch (ex: Exception) {
            0
        }
    }
    return 0
}

fun String?.getFloat(): Float {
    this?.let {
        if (this.trim() == "")
            return 0F
        return try {
            this.trim().toFloat()
        } catch (ex: Exception) {
            0F
        }
    }
    return 0F
}

fun String?.getDouble(): Double {
    this?.let {
        if (this.trim() == "")
            return 0.0
        return try {
            this.trim().toDouble()
        } catch (ex: Exception) {
            0.0
        }
    }
    return 0.0
}

fun String?.getInt(): Int {
    this?.let {
        if (this.trim() == "")
            return 0
        return try {
            this.trim().toInt()
        } catch (ex: Exception) {
            0
        }
    }
    return 0
}

/**
 * Each uppercase letter becomes "_" plus its lowercase form, so "userName" gives "user_name". A
 * leading capital gives a leading underscore, so "UserId" gives "_user_id".
 */
fun String?.camelToUnderline(): String {
    this?.let {
        if (this.trim() == "") return ""
        val len = this.length
        val sb = StringBuilder(len)
        for (c in this) {
            if (Character.isUpperCase(c)) {
                sb.append("_")
                sb.append(Character.toLowerCase(c))
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }
    return ""
}

fun String?.underlineToCamel(): String {
    this?.let {
        if (this.trim() == "") return ""
        val len = this.length
        val sb = StringBuilder(len)
        var i = 0
        while (i < len) {
            val c = this[i]
            if (c == '_') {
                // The underscore is dropped and the following character is uppercased. A trailing
                // underscore is simply dropped, so "user_name_" gives "userName".
                if (++i < len)
                    sb.append(Character.toUpperCase(this[i]))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }
    return ""
}

fun String?.underlineToCamelByRegex(): String {
    this?.let {
        if (this.trim() == "") return ""
        val sb = StringBuilder(this)
        val matcher = Pattern.compile("_").matcher(this)
        // temp counts the underscores already removed, which shifts each match position from the
        // original string into the shrinking builder.
        var temp = 0
        //正则从 _来 匹配字符串
        while (matcher.find()) {
            val index = matcher.end()
            // For "a_b", end is 2 and temp is 0, so "_b" at positions 1 and 2 becomes "B", giving
            // "aB". A final underscore has no next character, so it is only deleted.
            if (index - temp < sb.length) {
                sb.replace(index - 1 - temp, index - temp + 1, sb.substring(index - temp, index - temp + 1).uppercase(Locale.getDefault()))
            } else {
                sb.deleteCharAt(index - 1 - temp)
            }
            temp++
        }
        return sb.toString()
    }
    return ""
}

fun <T> String?.notNull(ifNullOrEmpty: () -> T, otherwise: () -> T): T {
    // Both null and "" choose ifNullOrEmpty.
    return if (isNullOrEmpty()) ifNullOrEmpty() else otherwise()
}

fun String.areDigitsOnly(): Boolean {
    return "[0-9]+".toRegex().matches(this)
}

fun String.isPhone(): Boolean {
    // The string must be exactly 11 digits starting with 1.
    return "^[1][0-9]{10}$".toRegex().matches(this)
}

fun String.isEmail(): Boolean {
    return "\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?".toRegex().matches(this)
}

fun String.isIDCard(): Boolean {
    // The string must be 18 characters: a nonzero digit, 16 digits, then one letter or digit.
    return "[1-9]\\d{16}[a-zA-Z0-9]".toRegex().matches(this)
}

fun String.isChinese(): Boolean {
    // Only the range U+4E00 to U+9FA5 matches, and an empty string fails because of the +.
    return "^[\u4e00-\u9fa5]+$".toRegex().matches(this)
}

fun String.copy() {
    val mClipData = ClipData.newPlainText(null, this)
    // When getClipboardManager yields null, nothing is copied.
    BaseApp.context.getClipboardManager()?.setPrimaryClip(mClipData)
}

fun String.substring(startStr: String = "", endStr: String = ""): String {
    // Returns the text between two markers, so "k=v;" with "=" and ";" gives "v". An empty marker
    // means the start or end of the string.
    return substring(if (startStr.isEmpty()) 0 else indexOf(startStr) + startStr.length, if (endStr.isEmpty()) length else indexOf(endStr))
}

fun Any.getStringExt(resId: Int): String {return BaseApp.context.getString(resId)}

fun String?.urlEncode(): String {
    // Null is encoded as an empty string.
    return URLEncoder.encode(this ?: "", "UTF-8")
}

fun String?.toChinese(): String {
    this?.let {
        if (it.trim() == "") return ""
        val s = "零一二三四五六七八九"
        val sb = StringBuilder()
        for (c in it) {
            if (c in '0'..'9') {
                // Each digit maps to the character at the same index in s, one by one, so "12"
                // becomes two numerals with no place values.
                sb.append(s[c - '0'])
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }
    return ""
}

fun ByteArray.toHexString(withPrefix: Boolean = true): String {
    val stringBuilder = StringBuilder()
    if (withPrefix) {
        stringBuilder.append("0x")
    }
    for (b in this) {
        // The bytes are written as lowercase hex, and a negative byte such as -1 gives "ff".
        stringBuilder.append(String.format("%02x", b))
    }

    return stringBuilder.toString()
}

fun String.hexStringToByteArray(): ByteArray {

    val len = length
    val data = ByteArray(len / 2)
    val standard = "0123456789ABCDEF"
    var i = 0
    while (i < len) {
        // Every two characters form one byte, high nibble first, so "1aFF" gives 0x1a and 0xff.
        data[i shr 1] = ((standard.indexOf(this[i].uppercaseChar()) shl 4) or
                standard.indexOf((this[i + 1].uppercaseChar()))).toByte()
        i += 2
    }
    return data
}

fun String?.removeLastSpace(): String{
    this?.let {
        if (this.trim() == "") return ""
        // Only one trailing space is removed, so "ab  " gives "ab ".
        if (" " == this.getLastChar()) {
            return substring(0, this.length - 1)
        }
        return it
    }
    return ""
}

fun String?.getLastChar(): String {
    this?.let {
        if (this.trim() == "") return ""
        // Returns the last character as a String, or "" for null or blank input.
        return substring(this.length - 1, this.length)
    }
    return ""
}
