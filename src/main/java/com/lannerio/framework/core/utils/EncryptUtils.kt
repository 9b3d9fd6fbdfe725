/*
 * Computes an HMAC-SHA1 of UTF-8 text under a UTF-8 key and returns it as hex, using a new Mac on
 * each call.
 */
package com.lannerio.framework.core.utils

import com.lannerio.framework.core.ext.toHexString
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object EncryptUtils {
    /** HMAC-SHA1 of [data] under [key], as lower-case hex. */
    @JvmStatic
    fun encryptHmacSHA1ToString(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8)).toHexString(false)
    }
}
