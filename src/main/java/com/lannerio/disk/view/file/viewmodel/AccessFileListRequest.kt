/*
 * Suspending helper that forwards the caller's query map unchanged to the view model's repository
 * and returns the paged file response it gives back.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun accessFileListRequest(viewModel: FileViewModel,params:HashMap<String, Any>): HttpResponse<BasePaging<FileEntity>?> {
    return viewModel.repository.accessFileList(params)
}
