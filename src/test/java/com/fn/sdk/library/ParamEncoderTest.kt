/*
 * Tests ParamEncoder's signing. A sign is the upper-case MD5 of the sorted key=value pairs
 * followed by the key, and buildParams wraps the data as an encoded JSON body plus its sign.
 */
package com.fn.sdk.library

import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class ParamEncoderTest {

    @Test
    fun signIsUpperMd5OfSortedPairsAndKey() {
        // md5("ads_id=s1&app_id=a1&key=0123456789abcdef"), worked out apart from the SDK
        assertEquals("A78ABCC6FB69872574672034F388EF06",
            ParamEncoder.generateSign(mapOf("app_id" to "a1", "ads_id" to "s1"), "0123456789abcdef"))
        assertEquals("", ParamEncoder.sortAndJoin(emptyMap()))
    }

    @Test
    fun paramsCarryTheEncodedBodyAndItsSign() {
        val data = hashMapOf("app_id" to "a1", "ads_id" to "s1")
        val params = ParamEncoder.buildParams(data)
        assertEquals(setOf("report_dataString", "sign"), params.keys)

        // The body is undone in reverse order: URL-decode first, then Base64-decode to JSON text.
        val body = String(Base64.decode(URLDecoder.decode(params["report_dataString"], "UTF-8"), Base64.DEFAULT))
        val json = JSONObject(body)
        assertEquals("a1", json.getString("app_id"))
        val dynamicKey = json.getString("dynamicKey")
        assertEquals(32, dynamicKey.length)
        // data now holds a timeStamp, so buildParams writes its added fields into the caller's map
        // as well as into the body.
        assertEquals(data["timeStamp"], json.getString("timeStamp"))
        // the sign covers every field of the body, keyed by the first half of its dynamic key
        assertEquals(ParamEncoder.generateSign(data, dynamicKey.substring(0, 16)), params["sign"])
    }
}
