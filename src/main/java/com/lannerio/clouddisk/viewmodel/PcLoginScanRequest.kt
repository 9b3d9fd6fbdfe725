/*
 * Sends the uuid in a one-entry map to the repository's scan call, and the matching result poster
 * later publishes that uuid instead of the response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PcLoginScanEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend inline fun UserViewModel.pcLoginScanRequest(uuid: String?): HttpResponse<PcLoginScanEntity?> {
    val params: HashMap<String, Any?> = hashMapOf(
        "uuid" to uuid
    )
    return repository.pcLoginScan(params)
}
