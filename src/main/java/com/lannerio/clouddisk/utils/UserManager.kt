/*
 * Holds the current UserEntity in memory and mirrors it as JSON in the USER_DATA store under key
 * USER. Call loadUser first, because getUser returns null until then. saveUser and clearUser
 * update both copies, and one instance is shared through the companion.
 */
package com.lannerio.clouddisk.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.ext.putString
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.toJson

class UserManager {

    private val SP_NAME = "USER_DATA"

    private val SP_KEY_USER = "USER"

    private var user: UserEntity? = null

    fun loadUser() {
        val sting = sp(SP_NAME).getString(SP_KEY_USER, "")
        // An empty stored value, which is what clearUser writes, leaves the in-memory user
        // unchanged.
        if (!sting.isNullOrEmpty()) {
            val gson = Gson()
            val type = object : TypeToken<UserEntity>() {}.type
            user = gson.fromJson(sting, type)
        }

    }


    fun getUser(): UserEntity? {
        return user
    }

    fun saveUser(user: UserEntity) {
        val userStr = user.toJson()
        this.user = user
        sp(SP_NAME).putString(SP_KEY_USER, userStr)
    }


    fun clearUser() {
        this.user = null
        sp(SP_NAME).putString(SP_KEY_USER, "")
    }

    companion object {

        val instance = UserManager()

    }


}
