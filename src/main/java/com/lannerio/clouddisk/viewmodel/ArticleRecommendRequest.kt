/*
 * Suspend request block that fetches recommended articles through the view model's repository. Its
 * list result type matches what ArticleRecommendSuccess accepts.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 推荐文章请求
 */
class ArticleRecommendRequest constructor(
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>) :
        suspend CoroutineScope.() -> HttpResponse<List<DynamicEntity>> {

    override suspend fun invoke(scope: CoroutineScope): HttpResponse<List<DynamicEntity>> {
        // params are forwarded unchanged, so any paging or filter keys must already be set by the
        // caller.
        return model.repository.articleRecommend(params)
    }
}
