/*
 * Persists login state in the SharedPreferences file named by NAME: the auth token, the user as
 * JSON, the account, the password and a save-password flag. Keyboard height goes to sp() instead.
 * One shared instance is created on first access to instance. Setters write through at once; token
 * and user are also kept in fields, while account, password and the flag are read from preferences
 * on every access.
 */
package com.lannerio.clouddisk.utils

import android.content.SharedPreferences
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.putBoolean
import com.lannerio.framework.core.ext.putInt
import com.lannerio.framework.core.ext.putString
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.toJson

class LocationCache {
    private var user: UserEntity? = null
    private var authorization: String? = ""
    fun setAuthorization(authToken: String?) {
        authorization = authToken
        saveAuthorization()
    }

    fun setUser(userInfo: UserEntity?) {
        user = userInfo
        saveUser()
    }

    private fun saveAuthorization() {
        val sp: SharedPreferences = sp(NAME)
        sp.putString(NAME_AUTHORIZATION, authorization)
    }

    private fun saveUser() {
        val sp: SharedPreferences = sp(NAME)
        sp.putString(NAME_USER_INFO, user?.toJson())
    }

    constructor() {
        val sp: SharedPreferences = sp(NAME)
        var json = sp.getString(NAME, "")
        if (json != null) {
            user = json.fromJson<UserEntity>()
        }
        // Falls back to the field's current value, which is "" at this point.
        authorization = sp(NAME).getString(NAME_AUTHORIZATION, authorization)
    }

    fun getAuthorization(): String {
        // Re-reads preferences on each call, so the field follows the stored value, not only what
        // setAuthorization set.
        authorization = sp(NAME).getString(NAME_AUTHORIZATION, "")
        return authorization ?: ""
    }

    val isSavePassword: Boolean
        get() {
            return sp(NAME).getBoolean(NAME_IS_SAVE_PASSWORD, false)
        }

    fun setISSavePassword(savePassword: Boolean) {
        val sp: SharedPreferences = sp(NAME)
        sp.putBoolean(NAME_IS_SAVE_PASSWORD, savePassword)
    }

    val password: String
        get() = sp(NAME).getString(NAME_PASSWORD, "") ?: ""

    fun setPassword(password: String?) {
        val sp: SharedPreferences = sp(NAME)
        sp.putString(NAME_PASSWORD, password ?: "")
    }

    val account: String
        get() = sp(NAME).getString(NAME_ACCOUNT, "") ?: ""

    fun setAccount(account: String?) {
        val sp: SharedPreferences = sp(NAME)
        sp.putString(NAME_ACCOUNT, account ?: "")
    }

    fun getUser(): UserEntity? {
        // Loads lazily from NAME_USER_INFO only while the field is null, so after setUser(null)
        // the next call reloads from preferences.
        if (user == null) {
            val json: String? = sp(NAME).getString(NAME_USER_INFO, "")
            user = json?.fromJson<UserEntity>()
        }
        return user
    }

    val keybordHeight: Int
        get() {
            // Returns 930 until a height has been stored.
            return sp().getInt("KEYBOARD_HEIGHT", 930)
        }

    fun setKeybordHeight(height: Int) {
        // A height of 0 is ignored, so the stored value is never replaced by 0.
        if (height != 0) {
            val sp = sp()
            sp.putInt("KEYBOARD_HEIGHT", height)
        }
    }

    fun clearCache() {
        // Clears only the token and the user; account, password and the save flag remain.
        setAuthorization("")
        setUser(null)
    }

    companion object {
        private const val NAME = "LocationCache"
        private const val NAME_USER_INFO = "NAME_USER_INFO"
        private const val NAME_AUTHORIZATION = "NAME_LOGIN_AUTHORIZATION"
        private const val NAME_ACCOUNT = "NAME_ACCOUNT"
        private const val NAME_PASSWORD = "NAME_PASSWORD"
        private const val NAME_IS_SAVE_PASSWORD = "NAME_IS_SAVE_PASSWORD"
        private var locationCache: LocationCache? = null
        /**
         * Created on first access and reused afterwards.
         */
        val instance: LocationCache
            get() {
                if (locationCache == null) {
                    synchronized(LocationCache::class.java) { locationCache = LocationCache() }
                }
                return locationCache!!
            }
    }
}
