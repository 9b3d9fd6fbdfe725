/*
 * Suspending call that passes params straight to repository.cancelAccount and returns its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchCancelAccount(params:HashMap<String,Any>): HttpResponse<*> {
    return repository.cancelAccount(params)
}
