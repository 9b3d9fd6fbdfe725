/*
 * Callable request object for the category list; it takes no parameters, so every call asks the
 * repository for the same list.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class BbsCategoryListRequest(private val viewModel: BBSViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BasePaging<CategoryEntity>?> {
        // The scope is ignored and the response passes through unchanged.
        return viewModel.repository.bbsCategoryList()
    }
}
