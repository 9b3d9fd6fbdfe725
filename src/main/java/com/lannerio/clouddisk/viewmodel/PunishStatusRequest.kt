/*
 * Fetches punish status by forwarding the caller's parameter map, whose values are non-null, to
 * the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PunishStatusEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun UserViewModel.requestPunishStatus(params: HashMap<String, Any>): HttpResponse<PunishStatusEntity?> =
    repository.getPunishStatus(params)
