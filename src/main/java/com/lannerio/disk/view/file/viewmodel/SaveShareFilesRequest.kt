/*
 * Passes the params map to the repository's saveShareFiles and returns its response as is.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun saveShareFilesRequest(
    model: FileViewModel,
    params: HashMap<String, Any?>
): HttpResponse<*> {
    return model.repository.saveShareFiles(params)
}
