/*
 * Suspends on the repository's trashFiles with params whose values may not be null, and returns
 * the paged response unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun trashFilesRequest(
    model: FileViewModel,
    params: HashMap<String, Any>
): HttpResponse<BasePaging<FileEntity>?> {
    return model.repository.trashFiles(params)
}
