/*
 * Passes the caller's params map straight to the repository's fileCancelCollect and returns the
 * resulting HTTP response unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class FileCancelCollectRequest(private val viewModel: FileViewModel, private val params: HashMap<String, Any?>) {

    suspend operator fun invoke(): HttpResponse<Any?> {
        return viewModel.repository.fileCancelCollect(params)
    }

}
