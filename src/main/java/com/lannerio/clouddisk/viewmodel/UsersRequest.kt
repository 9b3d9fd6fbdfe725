/*
 * Fetches a page of users by forwarding the caller's parameter map, whose values may be null, to
 * the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun UserViewModel.requestUsers(params: HashMap<String, Any?>): HttpResponse<BasePaging<UserEntity>?> =
    repository.getUsers(params)
