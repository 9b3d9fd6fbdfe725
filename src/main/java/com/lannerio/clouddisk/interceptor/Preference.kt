package com.lannerio.clouddisk.interceptor

import kotlin.properties.ReadWriteProperty

/**
 * A property kept in the app's SharedPreferences: `var x by Preference(key, default)`; the same
 * store as com.lannerio.apk.utils.Preference.
 */
class Preference<T>(name: String, defaultValue: T) :
    ReadWriteProperty<Any?, T> by com.lannerio.apk.utils.Preference(name, defaultValue)
