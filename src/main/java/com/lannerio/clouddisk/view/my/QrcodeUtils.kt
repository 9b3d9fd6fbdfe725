/*
 * Tags a QR payload with a two-character marker taken from CommonKey.QRCODE_MAP, and reverses the
 * tagging. encrypt inserts the marker characters at fixed positions counted from the end of the
 * string, and decrypt searches the map for a marker at those positions, removes it, and returns
 * the matching key with the original payload.
 */
package com.lannerio.clouddisk.view.my

import android.text.TextUtils

import com.lannerio.clouddisk.common.CommonKey

import kotlin.Pair

object QrcodeUtils {


    /**
     * For a marker "XY", encrypt turns "abcdef" into "abcXdYef". Reversed, this is "feYdXcba", so
     * index 2 is 'Y' (value[1]) and index 4 is 'X' (value[0]). Deleting them yields "abcdef" with
     * the key.
     */
    fun decrypt(qrcode: String): Pair<String?, String> {
        // Strings shorter than 5 have no index 4, so they come back unchanged with a null key.
        if (TextUtils.isEmpty(qrcode) || qrcode.length < 5) return Pair(null, qrcode)
        for ((key, value) in CommonKey.QRCODE_MAP) {
            // A fresh builder is made on each iteration because reverse mutates it in place.
            val builder = StringBuilder()
            builder.append(qrcode)
            val buffer = builder.reverse()
            if (buffer[2] == value[1] && buffer[4] == value[0]) {
                // Index 4 is removed before index 2 so that removing it does not shift the lower
                // index.
                buffer.deleteCharAt(4)
                buffer.deleteCharAt(2)
                return Pair(key, buffer.reverse().toString())
            }
        }
        return Pair(null, qrcode)
    }

    fun encrypt(qrcode: String, key: String): String {
        var qrcode: String = qrcode
        if (TextUtils.isEmpty(qrcode) || qrcode.length < 5) return qrcode
        val builder = StringBuilder()
        builder.append(qrcode)
        // An unknown key leaves the payload unchanged.
        val map = CommonKey.QRCODE_MAP[key]
        if (map != null) {
            // After the insert at 2, index 4 is the original reversed index 3, matching the
            // positions decrypt checks.
            builder.reverse().insert(2, map[1].toString()).insert(4, map[0].toString()).reverse()
        }
        qrcode = builder.toString()
        return qrcode
    }
}
