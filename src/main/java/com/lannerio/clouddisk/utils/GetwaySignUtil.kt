/*
 * Appends an expiring signed query to a URL. getUrl computes an expiry in epoch seconds, signs the
 * content id with the stored key and that time, and adds the v, t, u and s parameters.
 */
package com.lannerio.clouddisk.utils

import com.lannerio.apk.utils.MD5
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.kernel.config.GlobalSetting
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar

object GetwaySignUtil {

    var key: String by Preference(
        "sp_sign_keycom.lannerio.clouddisk.release",
        ""
    )
    val commonDurationHours = 24
    val commonDurationDays = 7
    fun getUrl(url: String, cid: String?, day: Int, hours: Int): String {
        // getUrl(url, cid, 7, 0) sets t to seven days after now, in seconds.
        val time = getTimeInMillis(day, hours)
        // mutableMapOf keeps insertion order, so the query is always v, t, u, s.
        val params: MutableMap<String, String> = mutableMapOf()
        params["v"] = "1"
        params["t"] = "$time"
        params["u"] = GlobalSetting.userId
        params["s"] = sign(cid, time)
        val str = IdsUtil.toString(params.map {
            "${it.key}=${it.value}"
        }.toList(), "&")
        // Uses & when the URL already carries a query string.
        return if (url.indexOf("?") > -1) {
            "$url&$str".apply {
                this.printError()
            }
        } else {
            "$url?$str".apply {
                this.printError()
            }
        }
    }

    private fun sign(cid: String?, time: Long): String {
        // Applies MD5 twice over key, cid and time; a null cid is written as "null" by the string
        // template.
        return MD5.toMD5(MD5.toMD5("$key$cid$time"))
    }

    private fun getTimeInMillis(day: Int, hours: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, day)
        calendar.add(Calendar.HOUR_OF_DAY, hours)
        return calendar.timeInMillis / 1000
    }

    @Throws(UnsupportedEncodingException::class)
    fun urlEncode(text: String?): String {
        return URLEncoder.encode(text?:"","UTF-8")
    }
}
