/*
 * Two ways to load articles: an extension function that returns a plain list, and a callable class
 * that returns paged results from a different repository method.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal suspend fun BBSViewModel.articleListRequest(params: HashMap<String, Any?>): HttpResponse<List<BBSEntity>?> =
    repository.articleList(params)

/**
 * Holds the view model and non-null parameters so that the same request can be run again later.
 */
class ArticleListRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    // Suspends until the repository returns a paged response for the parameters fixed at
    // construction.
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BasePaging<BBSEntity>?> =
        viewModel.repository.getArticleList(params)
}
