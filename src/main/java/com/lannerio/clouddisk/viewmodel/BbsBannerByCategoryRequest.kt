/*
 * Callable request object that runs the banner-by-category query with the params map supplied at
 * construction.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class BbsBannerByCategoryRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BasePaging<BBSBannerEntity>?> {
        // The scope argument is unused; the repository response is returned without being
        // inspected or unwrapped.
        return viewModel.repository.bbsBannerByCategory(params)
    }
}
