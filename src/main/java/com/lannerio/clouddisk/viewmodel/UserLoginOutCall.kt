/*
 * Builds a logout request from the stored session and sends it through the repository. It parses
 * the saved user JSON from GlobalSetting to get the user id, then adds the stored token, so the
 * request carries only the id and token keys.
 */
package com.lannerio.clouddisk.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.kernel.config.GlobalSetting

internal class UserLoginOutCall(private val viewModel: UserViewModel) {

    suspend operator fun invoke(): HttpResponse<*> {
        val user = GlobalSetting.getUser()
        val params = HashMap<String, Any?>()
        // The anonymous TypeToken subclass gives Gson the UserEntity type to deserialize into.
        val userEntity =
            Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)
        params["id"] = userEntity.id
        params["token"] = GlobalSetting.getToken()
        return viewModel.repository.userLoginOut(params)
    }

}
