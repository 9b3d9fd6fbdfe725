/*
 * Suspending call that passes params to repository.collectArticleList and returns its paged
 * article response, whose payload may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchCollectArticleList(params:HashMap<String,Any>): HttpResponse<BasePaging<BBSEntity>?> {
    return repository.collectArticleList(params)
}
