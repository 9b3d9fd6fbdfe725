/*
 * Passes the add-file parameter map straight to the repository and returns its response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun addFileRequest(viewModel: FileViewModel,params:HashMap<String, Any?>): HttpResponse<*> {
    return viewModel.repository.addFile(params)
}
