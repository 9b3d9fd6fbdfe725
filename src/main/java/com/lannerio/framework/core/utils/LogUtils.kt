/*
 * Sends messages to logcat under one fixed tag, at error or debug level. json formats objects with
 * a new pretty-printing Gson on each call.
 */
package com.lannerio.framework.core.utils

import android.util.Log
import com.google.gson.GsonBuilder

/**
 * Logcat output under one tag.
 */
object LogUtils {
    private const val TAG = "CloudDisk"

    @JvmStatic
    fun error(msg: Any?) {
        // A null msg is logged as the text "null".
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun debug(msg: Any?) {
        Log.d(TAG, msg.toString())
    }

    /** [any] as indented JSON; a String is taken to be JSON already. */
    @JvmStatic
    fun json(any: Any?) {
        val text = when (any) {
            null -> "null"
            is String -> any
            else -> GsonBuilder().setPrettyPrinting().create().toJson(any)
        }
        Log.d(TAG, text)
    }
}
