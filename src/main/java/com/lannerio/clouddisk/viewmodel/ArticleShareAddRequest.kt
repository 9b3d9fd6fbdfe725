/*
 * Suspend request block that asks the view model's repository to record a share of an article,
 * passing params unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 文章分享次数请求
 */
class ArticleShareAddRequest constructor(
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>) :
        suspend CoroutineScope.() -> HttpResponse<Any> {

    override suspend fun invoke(scope: CoroutineScope): HttpResponse<Any> {
        // The response body is untyped; ArticleShareAddSuccess does not read it.
        return model.repository.articleShareAdd(params)
    }
}
