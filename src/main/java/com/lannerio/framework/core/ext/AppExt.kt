/*
 * Null-defaulting extensions for nullable primitives and density-based conversions between dp, sp
 * and pixels. The Int and Float conversions read display metrics from BaseApp.context, so that
 * context must be set before any of them runs. Application.dip2px uses its own application context
 * instead. Every conversion adds 0.5 before truncating to Int, which rounds positive results
 * half-up; negative inputs truncate toward zero instead.
 */
package com.lannerio.framework.core.ext

import android.app.Application
import android.content.Context

import com.lannerio.framework.core.BaseApp

/**
 * Null安全的变量扩展，优雅的解决变量为null的问题
 */
fun Any?.toString(): String {
    // Null yields an empty string; after this check `this` is smart-cast to Any, so the return
    // calls the member toString and not this extension again.
    if (this == null) {
        return ""
    }
    return this.toString()
}

fun Any?.getNonNullString(): String {
    if (this == null) {
        return ""
    }
    return this.toString()
}

fun Long?.getNonNullLong(): Long {
    return if (this == null) {
        0L
    } else this
}

fun Long?.add(value: Long): Long {
    return if (this == null) {
        1
    } else this + value
}

fun Int?.getNonNullInt(): Int {
    return if (this == null) {
        0
    } else this
}

fun Int?.add(value: Int): Int {
    return if (this == null) {
        1
    } else this + value
}

fun Double?.getNonNullDouble(): Double {
    return if (this == null) {
        0.0
    } else this
}

fun Boolean?.getNonNullBoolean(): Boolean {
    return if (this == null) {
        false
    } else this
}

fun Int?.reduce(value: Int): Int {
    return if (this == null) {
        -1
    } else this - value
}

fun Long?.getNonNullValue(): Long {
    return this ?: 0L
}

/**
 * Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 pixels; -3dp gives -4.0, so -4.
 */
fun Application.dip2px(dipValue: Float): Int {
    val scale = this.applicationContext.resources.displayMetrics.density
    return (dipValue * scale + 0.5f).toInt()
}

/**
 * Same formula as Application.dip2px but through BaseApp.context; dp() below returns the identical
 * value.
 */
fun Int.dp2px(): Int {
    val scale = BaseApp.context.resources.displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

fun Int.dp(): Int {
    val scale = BaseApp.context.resources.displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

/**
 * Divides by density: 45px at density 3.0 gives 15.0 + 0.5 = 15.5, truncated to 15.
 */
fun Int.px2dp(): Int {
    val scale = BaseApp.context.resources.displayMetrics.density
    return (this / scale + 0.5f).toInt()
}

/**
 * scaledDensity includes the user's font scale, so sp results follow the system text size while dp
 * results do not.
 */
fun Int.sp2px(): Int {
    return (this * BaseApp.context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}

fun Int.px2sp(): Int {
    return (this / BaseApp.context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}

fun Float.dp2px(): Int {
    return (this * BaseApp.context.resources.displayMetrics.density + 0.5f).toInt()
}

fun Float.px2dp(): Int {
    return (this / BaseApp.context.resources.displayMetrics.density + 0.5f).toInt()
}


fun Float.sp2px(): Int {
    return (this * BaseApp.context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}

fun Float.px2sp(): Int {
    return (this / BaseApp.context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}


/**
 * Any exception from the package manager lookup falls back to the fixed default string.
 */
fun getVersion(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        "1.0.0"
    }
}

/**
 * The receiver is ignored; the lookup always goes through BaseApp.context, so any object can call
 * it.
 */
fun Any.getString(stringRes: Int): String {
    return BaseApp.context.getString(stringRes)
}
