/*
 * Suspending call that passes params straight to repository.collectArticle and returns its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchCollectArticle(params:HashMap<String,Any>): HttpResponse<*> {
    return repository.collectArticle(params)
}
