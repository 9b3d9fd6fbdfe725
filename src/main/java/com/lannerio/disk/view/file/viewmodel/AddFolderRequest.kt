/*
 * Suspending wrapper that hands the folder parameters to the repository's addFolder unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun addFolderRequest(viewModel: FileViewModel,params:HashMap<String, Any?>): HttpResponse<*> {
    return viewModel.repository.addFolder(params)
}
