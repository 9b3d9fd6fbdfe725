/*
 * Opens the app's private SharedPreferences files through the application context and adds
 * one-call writers. Each writer opens its own editor and applies it, which updates memory at once
 * and writes to disk in the background. Several puts in a row are therefore separate commits.
 */
package com.lannerio.framework.core.ext

import android.content.Context
import android.content.SharedPreferences
import com.lannerio.framework.core.BaseApp

const val DEFAULT_SP_NAME = "app_sp"

/** The app's SharedPreferences file [name]. */
fun Any.sp(name: String = DEFAULT_SP_NAME): SharedPreferences =
    BaseApp.context.getSharedPreferences(name, Context.MODE_PRIVATE)

fun SharedPreferences.putString(key: String, value: String?) = edit().putString(key, value).apply()

fun SharedPreferences.putInt(key: String, value: Int) = edit().putInt(key, value).apply()

fun SharedPreferences.putLong(key: String, value: Long) = edit().putLong(key, value).apply()

fun SharedPreferences.putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()

fun SharedPreferences.clear() = edit().clear().apply()
