/*
 * Fetches one user's info by sending the given id under the key "userId" to the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun UserViewModel.requestUserInfo(userId: String): HttpResponse<UserEntity?> {
    val params = hashMapOf<String, Any>("userId" to userId)
    return repository.getUserInfo(params)
}
