/*
 * Callable request object that loads a page of BBS entries through the repository, using the
 * params map given at construction.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class BbsListRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BasePaging<BBSEntity>?> {
        // The scope is ignored, and the paged response comes back without being checked.
        return viewModel.repository.bbsList(params)
    }
}
