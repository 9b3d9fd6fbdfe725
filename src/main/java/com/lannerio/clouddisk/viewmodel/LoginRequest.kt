/*
 * Logs in by wrapping the given string under the key "token" and calling the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun UserViewModel.requestLogin(param: String): HttpResponse<UserEntity?> {
    val params = hashMapOf<String, Any>("token" to param)
    return repository.login(params)
}
