/*
 * Delegated property that reads and writes one key in a single private SharedPreferences file
 * shared by every instance, so two properties with the same name share one value. The companion
 * holds that file once init has run. getValue picks the typed getter from the runtime type of
 * default, and setValue picks the putter from the new value's type. Reading before init throws
 * UninitializedPropertyAccessException, since prefs is lateinit.
 */
package com.lannerio.apk.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SharedPreferences under [name]; the type follows [default]
 * (String, Int, Long, Float or Boolean). init(context) must run first (BaseApp.onCreate does it).
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    companion object {
        private const val FILE = "preference"
        private lateinit var prefs: SharedPreferences

        fun init(context: Context) {
            prefs = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is Long -> getLong(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default?.toString())
        } as T
    }

    /**
     * A null value goes to putString(name, null), which removes the key, so the next read returns
     * default; the final Editor.apply writes asynchronously.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().apply {
            when (value) {
                is Long -> putLong(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, value?.toString())
            }
        }.apply()
    }
}
