/*
 * Passes the params map, whose values may not be null, to the repository's stopShare.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun stopShareRequest(
    model: FileViewModel,
    params: HashMap<String, Any>
): HttpResponse<*> {
    return model.repository.stopShare(params)
}
