/*
 * Suspending fetch that passes the parameter map unchanged to the repository's file-list call and
 * returns its paged response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun FileViewModel.fetchFileList(param: HashMap<String, Any>): HttpResponse<BasePaging<FileEntity>?> =
        repository.fileList(param)
