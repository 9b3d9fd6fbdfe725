/*
 * Suspending call that passes params straight to repository.cancelCollectArticle and returns its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchCancelCollectArticle(params:HashMap<String,Any>): HttpResponse<*> {
    return repository.cancelCollectArticle(params)
}
