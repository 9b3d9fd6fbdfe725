/*
 * Suspend request block that asks the view model's repository to record a play of an article,
 * passing params unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 文章播放次数请求
 */
class ArticlePlayAddRequest constructor(
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>) :
        suspend CoroutineScope.() -> HttpResponse<Any> {

    override suspend fun invoke(scope: CoroutineScope): HttpResponse<Any> {
        // The response body is untyped; ArticlePlayAddSuccess does not read it.
        return model.repository.articlePlayAdd(params)
    }
}
