/*
 * Builds a map of the three ids, keyed uuid, umid and qrId, and suspends on the repository's
 * marketing-bind call, returning its response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MarketingBindEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend inline fun UserViewModel.marketingBindRequest(
    uuid: String?, umid: String?, qrId: String?,
): HttpResponse<MarketingBindEntity?> {
    val params: HashMap<String, Any?> = hashMapOf(
        "uuid" to uuid,
        "umid" to umid,
        "qrId" to qrId
    )
    return repository.marketingBind(params)
}
