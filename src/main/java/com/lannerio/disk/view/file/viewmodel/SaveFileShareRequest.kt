/*
 * Suspends on the repository's saveFileShare with the given params and returns its response
 * unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun saveFileShareRequest(
    model: FileViewModel,
    params: HashMap<String, Any?>
): HttpResponse<ShareEntity?> {
    return model.repository.saveFileShare(params)
}
