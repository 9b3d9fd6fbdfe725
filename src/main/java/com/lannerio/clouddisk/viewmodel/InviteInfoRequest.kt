/*
 * Fetches invite info by passing the caller's parameter map unchanged to the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.InviteEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun UserViewModel.requestInviteInfo(params: HashMap<String, Any?>): HttpResponse<InviteEntity?> =
    repository.inviteInfo(params)
