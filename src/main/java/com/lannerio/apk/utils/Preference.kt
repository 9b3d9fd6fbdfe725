package com.lannerio.apk.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SharedPreferences under [name]: `var x by Preference("KEY", default)`.
 * Long, Int, Boolean, Float and String values. [init] runs once at application start.
 */
class Preference<T>(val name: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "preference"
        private lateinit var prefs: SharedPreferences

        fun init(context: Context) {
            prefs = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = find()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = put(value)

    @Suppress("UNCHECKED_CAST")
    private fun find(): T = with(prefs) {
        when (defaultValue) {
            is Long -> getLong(name, defaultValue)
            is Int -> getInt(name, defaultValue)
            is Boolean -> getBoolean(name, defaultValue)
            is Float -> getFloat(name, defaultValue)
            is String -> getString(name, defaultValue) ?: defaultValue
            else -> throw IllegalArgumentException("Preference $name: unsupported type")
        } as T
    }

    private fun put(value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            is String -> putString(name, value)
            else -> throw IllegalArgumentException("Preference $name: unsupported type")
        }.apply()
    }
}
