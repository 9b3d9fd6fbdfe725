/*
 * Suspending pass-through that sends the copy parameters to the repository's copyFile unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun copyFileRequest(viewModel: FileViewModel,params:HashMap<String, Any?>): HttpResponse<*> {
    return viewModel.repository.copyFile(params)
}
