/*
 * Suspend request block that fetches one article's details from the view model's repository with
 * the caller's params.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 文章详情请求
 */
class ArticleQueryRequest constructor(
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>) :
        suspend CoroutineScope.() -> HttpResponse<DynamicEntity> {

    /**
     * The scope receiver is not used; the repository call runs in whatever coroutine invokes this
     * block.
     */
    override suspend fun invoke(scope: CoroutineScope): HttpResponse<DynamicEntity> {
        return model.repository.articleQuery(params)
    }
}
