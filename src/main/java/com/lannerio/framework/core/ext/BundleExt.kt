/*
 * Turns key-value pairs into a Bundle by checking each value's runtime type in order and calling
 * the matching put method.
 */
package com.lannerio.framework.core.ext

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** The pairs as fragment arguments; each value goes in under the type that fits it. */
fun Array<Pair<String, Any?>>.toBundle(): Bundle = Bundle().apply {
    for ((key, value) in this@toBundle) {
        when (value) {
            // A null value is stored as a null String under its key.
            null -> putString(key, null)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Bundle -> putBundle(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("argument $key: ${value.javaClass.name} is neither Parcelable nor Serializable")
        }
    }
}
