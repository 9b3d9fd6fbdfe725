/*
 * Wraps the uuid in a one-entry map, as the scan and auth requests do, and returns the
 * repository's cancel response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PcLoginScanEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend inline fun UserViewModel.pcLoginCancelRequest(uuid: String?): HttpResponse<PcLoginScanEntity?> {
    val params: HashMap<String, Any?> = hashMapOf(
        "uuid" to uuid
    )
    return repository.pcLoginCancel(params)
}
