/*
 * Invokable request that forwards its stored params map to the repository's myArticleList call and
 * returns the HttpResponse unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class MyArticleListRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<List<BBSEntity>?> =
        viewModel.repository.myArticleList(params)
}
