/*
 * Suspending fetch using the same repository folder-list call as fetchFolderList and returning its
 * paged response unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun FileViewModel.fetchFolders(param: HashMap<String, Any>): HttpResponse<BasePaging<FileEntity>?> =
        repository.folderList(param)
