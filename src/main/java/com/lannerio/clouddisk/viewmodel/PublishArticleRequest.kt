/*
 * Forwards its stored map, whose values are non-null, to the repository's publishArticle. The
 * response payload type is star-projected.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class PublishArticleRequest(val viewModel: BBSViewModel, val params: @JvmSuppressWildcards HashMap<String, Any>) : suspend CoroutineScope.() -> HttpResponse<*> {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.publishArticle(params)
}
