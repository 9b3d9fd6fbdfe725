/*
 * Forwards the delete-confirmation parameters to the repository's confirmDelete and returns the
 * raw response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun confirmDeleteRequest(viewModel: FileViewModel,params:HashMap<String, Any?>): HttpResponse<*> {
    return viewModel.repository.confirmDelete(params)
}
