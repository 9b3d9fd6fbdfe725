/*
 * Invokable request that passes its stored params map to the repository's getSingleBannerInArticle
 * call and returns the HttpResponse, whose body may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class SingleBannerRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BBSBannerEntity?> =
        viewModel.repository.getSingleBannerInArticle(params)
}
