/*
 * Passes the params map unchanged to the repository's fileCollect and returns the raw HTTP
 * response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class FileCollectRequest(private val viewModel: FileViewModel, private val params: HashMap<String, Any?>) {

    suspend operator fun invoke(): HttpResponse<Any?> {
        return viewModel.repository.fileCollect(params)
    }

}
