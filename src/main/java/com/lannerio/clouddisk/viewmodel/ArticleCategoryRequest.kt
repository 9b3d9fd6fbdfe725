/*
 * Suspending extension that passes the parameters to repository.articleCategory and returns its
 * list of DynamicEntity.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.framework.core.entity.HttpResponse

private suspend fun DynamicViewModel.articleCategoryRequest(params: HashMap<String, Any>): HttpResponse<List<DynamicEntity>> =
    repository.articleCategory(params)
