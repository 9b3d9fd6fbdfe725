/*
 * Suspending extension that hands the article parameters to the repository and returns its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

private suspend fun DynamicViewModel.articleAddRequest(params: HashMap<String, Any>): HttpResponse<Any> =
    repository.articleAdd(params)
