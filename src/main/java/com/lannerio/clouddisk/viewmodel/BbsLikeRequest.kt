/*
 * Callable request object that hands its params map to the repository's like call and returns the
 * response untouched; the scope parameter is unused.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class BbsLikeRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<RequestStatusEntity?> {
        return viewModel.repository.bbsLike(params)
    }
}
