/*
 * Hands the params map to the repository's deleteArticle call and returns the response, with its
 * payload type left unspecified.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class DeleteArticleRequest(private val viewModel: BBSViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<*> {
        return viewModel.repository.deleteArticle(params)
    }
}
