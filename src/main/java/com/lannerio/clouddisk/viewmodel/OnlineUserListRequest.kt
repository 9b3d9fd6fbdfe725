/*
 * Fetches the online user list from the repository with no parameters.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun UserViewModel.requestOnlineUserList(): HttpResponse<List<UserEntity>?> =
    repository.getOnlineUserList()
