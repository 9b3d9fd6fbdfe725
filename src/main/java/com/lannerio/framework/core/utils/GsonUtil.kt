/*
 * Wraps one shared Gson for reading and writing JSON. fromJson catches only Gson's parse failures,
 * so other errors still reach the caller.
 */
package com.lannerio.framework.core.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException

object GsonUtil {
    val gson = Gson()

    /** Null for null, blank or malformed JSON. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        if (json.isNullOrBlank()) null else gson.fromJson(json, clazz)
    } catch (e: JsonParseException) {
        null
    }

    fun toJson(any: Any?): String = gson.toJson(any)
}
