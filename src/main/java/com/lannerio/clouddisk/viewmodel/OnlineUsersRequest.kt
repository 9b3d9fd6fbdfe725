/*
 * Suspends on the repository's online-users call and returns its response, whose data may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.OnlineUserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend inline fun UserViewModel.onlineUsersRequest(): HttpResponse<OnlineUserEntity?> =
    repository.onlineUsers()
