/*
 * Keeps the session values and a few app-wide flags in one private SharedPreferences file named
 * global_setting, read afresh through sp on every access. Each String property reads with an empty
 * default and writes null as empty, so a cleared value reads back as "" rather than null. The
 * explicit get and set functions sit next to the properties for callers that want a plain String,
 * and their default argument clears the value.
 */
package com.lannerio.kernel.config

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.lannerio.framework.core.BaseApp

/**
 * The signed-in account and app-wide switches, kept in SharedPreferences so they survive a restart.
 * The String properties take their type from SharedPreferences.getString (a platform type): callers
 * store nullable values and read them as String, as they do throughout the app.
 */
object GlobalSetting {
    private const val NAME = "global_setting"

    @JvmField
    var DEBUG = false

    /**
     * The screen the token-expiry and account-ban dialogs return to; the App sets it at start-up.
     */
    @JvmField
    var loginActivityClass: Class<out Activity>? = null

    /**
     * Taken from BaseApp.context on every access, so this object has no separate init step.
     */
    private val sp: SharedPreferences
        get() = BaseApp.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    private fun read(key: String) = sp.getString(key, "")

    /**
     * apply() updates the in-memory values at once and writes the file in the background, so a
     * read right after a set sees the new value.
     */
    private fun write(key: String, value: String?) = sp.edit().putString(key, value ?: "").apply()

    /**
     * JvmName renames the generated accessors so they do not clash with the explicit getToken and
     * setToken functions below; the same holds for user, userId and diskPassword.
     */
    var token
        @JvmName("token") get() = read("token")
        @JvmName("token") set(value) = write("token", value)

    /** The signed-in user as JSON. */
    var user
        @JvmName("user") get() = read("user")
        @JvmName("user") set(value) = write("user", value)

    var userId
        @JvmName("userId") get() = read("userId")
        @JvmName("userId") set(value) = write("userId", value)

    var diskPassword
        @JvmName("diskPassword") get() = read("diskPassword")
        @JvmName("diskPassword") set(value) = write("diskPassword", value)

    var NFTToken
        get() = read("NFTToken")
        set(value) = write("NFTToken", value)

    var deviceId
        get() = read("deviceId")
        set(value) = write("deviceId", value)

    var domain
        get() = read("domain")
        set(value) = write("domain", value)

    var isIntranet: Boolean
        get() = sp.getBoolean("isIntranet", false)
        set(value) = sp.edit().putBoolean("isIntranet", value).apply()

    var isAgreePrivaceDialog: Boolean
        get() = sp.getBoolean("isAgreePrivaceDialog", false)
        set(value) = sp.edit().putBoolean("isAgreePrivaceDialog", value).apply()

    var isAutoRegistered: Boolean
        get() = sp.getBoolean("isAutoRegistered", false)
        set(value) = sp.edit().putBoolean("isAutoRegistered", value).apply()

    fun getToken(): String = token ?: ""

    /** Without an argument the stored token is cleared. */
    fun setToken(token: String? = "") {
        this.token = token
    }

    fun getUser(): String? = user

    /** Without an argument the stored user is cleared. */
    fun setUser(user: String? = "") {
        this.user = user
    }

    fun getUserId(): String = userId ?: ""

    fun setUserId(userId: String? = "") {
        this.userId = userId
    }

    fun getDiskPassword(): String = diskPassword ?: ""

    fun setDiskPassword(password: String? = "") {
        diskPassword = password
    }

    fun getIsAutoRegistered(): Boolean = isAutoRegistered

    /** Marks the install as registered; once set, the app does not register it again by itself. */
    fun setIsAutoRegistered(registered: Boolean = true) {
        isAutoRegistered = registered
    }
}
