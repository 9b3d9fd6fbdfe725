/*
 * Suspend request block that searches articles through the view model's repository. Its list
 * result type matches what ArticleSearchSuccess accepts.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 文章查询请求
 */
class ArticleSearchRequest constructor(
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>) :
        suspend CoroutineScope.() -> HttpResponse<List<DynamicEntity>> {

    override suspend fun invoke(scope: CoroutineScope): HttpResponse<List<DynamicEntity>> {
        // params are forwarded unchanged, so the search keys must already be set by the caller.
        return model.repository.articleSearch(params)
    }
}
