/*
 * Reads every response body in full. When the content type is application/usbpan, it XOR-decodes
 * the body with a key derived from the current token, then passes on a rebuilt response.
 */
package com.lannerio.clouddisk.interceptor

import android.text.TextUtils
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.sha1
import com.lannerio.kernel.config.GlobalSetting
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.ResponseBody

object ResponseDecryptInteceptor {
    fun builder(): Interceptor {
        return Interceptor { chain ->
            // 获取原始Response
            val response = chain.proceed(chain.request())
            // 获取响应体
            val responseBody = response.body!!
            // The original body can be read only once, so even responses that are not encoded need
            // the new body built below.
            val responseBodyString = responseBody.string()

            var decryptedData: String = responseBodyString
            //有加密要求。解密回来，在重新构建
            if (response.headers["content-type"].equals("application/usbpan")) {

                // 密钥为 "sha1:" + token（无token时使用默认值）的SHA1小写16进制字符串
                val preKey =
                    "sha1:" + if (TextUtils.isEmpty(GlobalSetting.token)) "123456" else GlobalSetting.token
                // XOR 解密响应内容
                val value = getXORDecryptString(
                    responseBodyString.toCharArray(),
                    preKey.sha1().lowercase(Locale.getDefault()).toCharArray()
                )
                decryptedData = String(value)
                "decryptedData:$decryptedData".printError()


            }
            // 创建一个新的ResponseBody对象，包含修改后的内容
            val newResponseBody = ResponseBody.create(
                responseBody.contentType(),
                decryptedData,
            )

            // 创建一个新的Response对象，包含修改后的内容
            val newResponse = response.newBuilder()
                .body(newResponseBody)
                .build()
            // 返回修改后的Response
            newResponse
        }
    }

    // 加解密统一使用的算法
    fun getXOREncryptString(msgs: CharArray, keys: CharArray): CharArray {
        val chars = CharArray(msgs.size)
        val length = msgs.size
        for (i in 0 until length) {
            // Key characters repeat in a cycle: with the 40-character SHA-1 hex key, message index
            // 41 uses key index 1. XOR undoes itself, so the same routine both encodes and
            // decodes.
            chars[i] = (msgs[i].code xor keys.get(i % keys.size).code).toChar()
        }
        return chars
    }

    fun getXORDecryptString(msgs: CharArray, keys: CharArray): CharArray {
        return getXOREncryptString(msgs, keys)
    }


}
