/*
 * Suspend request block that likes or unlikes an article through the view model's repository,
 * using the caller's params.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 文章点赞请求
 */
class ArticleLikeRequest constructor(
        private val isLike: Boolean,
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>) :
        suspend CoroutineScope.() -> HttpResponse<Any> {

    override suspend fun invoke(scope: CoroutineScope): HttpResponse<Any> {
        // True calls articleLike and false calls unLikeAdd; the same params map goes to either
        // call unchanged.
        return if (isLike) {
            model.repository.articleLike(params)
        } else {
            model.repository.unLikeAdd(params)
        }
    }
}
