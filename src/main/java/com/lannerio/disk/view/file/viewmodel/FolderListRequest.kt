/*
 * Suspending fetch forwarding the parameter map to the repository's folder-list call and returning
 * the paged response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun FileViewModel.fetchFolderList(param: HashMap<String, Any>): HttpResponse<BasePaging<FileEntity>?> =
        repository.folderList(param)
