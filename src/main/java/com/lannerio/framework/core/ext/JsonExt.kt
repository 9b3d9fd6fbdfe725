/*
 * Converts between objects and JSON with Gson: toJson pretty-prints, the reified readers build the
 * target type from a TypeToken, and fromJsonNullable turns any parse failure into null instead of
 * throwing.
 */
package com.lannerio.framework.core.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

fun Any.toJson(): String {
    return GsonBuilder()
        .setPrettyPrinting()
        .create()
        .toJson(this)
}

inline fun <reified T> String.fromJson(): T {
    return Gson()
        .fromJson(this, object : TypeToken<T>() {}.type)
}

inline fun <reified T> String.fromJsonNullable(): T? {
    return try {
        Gson()
            .fromJson(this, object : TypeToken<T>() {}.type)
    }catch (e: Exception){
        e.printStackTrace()
        null
    }
}

inline fun <reified T> String.toBean(): T {
    return Gson()
        .fromJson(this, object : TypeToken<T>() {}.type)
}

/**
 * Round-trips through toJson, so values come back as Gson's generic types, e.g. an Int field 1
 * becomes the Double 1.0.
 */
fun Any.toHashMap(): HashMap<String, Any> {
    return Gson().fromJson(
        toJson(),
        object : TypeToken<HashMap<String, Any>>() {}.type
    )
}

fun String.toHashMap(): HashMap<String, Any> {
    return Gson().fromJson(
        this,
        object : TypeToken<HashMap<String, Any>>() {}.type
    )
}
