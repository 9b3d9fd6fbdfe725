/*
 * Supplies Android InputFilters that vet text typed or pasted into an EditText, and installs them
 * in fixed sets. Each filter returns "" to drop the whole insertion, or null or the source to keep
 * it. The EditText runs them in array order, and each sees only what the previous one kept.
 * getChineseCount feeds a weighted length limit.
 */
package com.lannerio.clouddisk.utils

import android.text.InputFilter
import android.widget.EditText
import java.util.regex.Pattern

/**
 * 文本输入过滤器
 */
object EditTextFilter {

    //表情符
    val emojiFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val p = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )
        // find() drops the insertion when any one character falls in the pattern's ranges.
        val m = p.matcher(source)
        if (m.find()) "" else null
    }

    //特殊字符
    val specialCharFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val p =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
        // matches() needs the whole inserted text to be one character of the set, so typing a lone
        // "@" is dropped.
        val m = p.matcher(source.toString())
        if (m.matches()) "" else null
    }

    //非文字数字符号
    val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        for (i in start until end) {
            // isLetterOrDigit accepts letters of any script, so Chinese passes; one other
            // character drops the whole start-until-end range.
            if (!Character.isLetterOrDigit(source[i])
                && !Character.toString(source[i]).equals("_")
                && !Character.toString(source[i]).equals("-")
            ) {
                return@InputFilter ""
            }
        }
        null
    }

    fun setChineseLimit(editText: EditText, maxLength: Int) {
        // Weight is length plus getChineseCount: "ab中" weighs 4, and adding "文件" (weight 4) makes
        // 8, which is kept under maxLength 10; dstart and dend are not used.
        val chineseLimitFilter = InputFilter { source, start, end, dest, dstart, dend ->
            //判断要插入的字符是否是中文，是则长度加total，否则保持长度
            if (dest.toString().length + getChineseCount(dest.toString())
                + (source.toString().length + getChineseCount(source.toString())) > maxLength
            ) {
                "" //禁止输入
            } else {
                source //可以输入
            }
        }
        editText.filters = arrayOf(emojiFilter, specialCharFilter, inputFilter, chineseLimitFilter)
    }

    fun setFolderFilters(editText: EditText, maxLength: Int) {
        val chineseLimitFilter = InputFilter { source, start, end, dest, dstart, dend ->
            //判断要插入的字符是否是中文，是则长度加total，否则保持长度
            if (dest.toString().length + getChineseCount(dest.toString())
                + (source.toString().length + getChineseCount(source.toString())) > maxLength
            ) {
                "" //禁止输入
            } else {
                source //可以输入
            }
        }
        //文件夹名称中不允许的字符
        val folderNameFilter = InputFilter { source, start, end, dest, dstart, dend ->
            val p = Pattern.compile("^[^\\\\\\\\\\\\/:*?\\\\\"<>|]+$")
            // Accepts only text free of backslash, slash, colon, asterisk, question mark, quote,
            // angle brackets and pipe.
            val m = p.matcher(source.toString())
            if (!m.matches()) "" else null
        }
        editText.filters = arrayOf(emojiFilter, folderNameFilter, InputFilter.LengthFilter(maxLength))
    }

    //对中文字符进行计数
    fun getChineseCount(str: String): Int {
        var count = 0
        val regEx = "[\\u4e00-\\u9fa5]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        while (m.find()) {
            // With no groups, groupCount() is 0, so each match adds 1: "a中文" gives 2.
            for (i in 0..m.groupCount()) {
                count++
            }
        }
        return count
    }
}
