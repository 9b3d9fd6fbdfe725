/*
 * Suspends on the repository's deleteShare with the caller's non-null params map and returns the
 * response unprocessed.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class DeleteShareRequest(private val viewModel: FileViewModel, private val params: HashMap<String, Any>) {

    suspend operator fun invoke(): HttpResponse<Any?> {
        return viewModel.repository.deleteShare(params)
    }

}
