/*
 * Passes the caller's params map unchanged to the repository's deleteAll and returns the raw HTTP
 * response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class DeleteAllRequest(private val viewModel: FileViewModel, private val params: HashMap<String, Any?>) {

    suspend operator fun invoke(): HttpResponse<Any?> {
        return viewModel.repository.deleteAll(params)
    }

}
