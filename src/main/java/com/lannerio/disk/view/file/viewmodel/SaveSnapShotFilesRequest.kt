/*
 * Passes the params map to the repository's saveSnapShotFiles and returns its response as is.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun saveSnapShotFilesRequest(
    model: FileViewModel,
    params: HashMap<String, Any?>
): HttpResponse<*> {
    return model.repository.saveSnapShotFiles(params)
}
