/*
 * Suspending UserViewModel extension that passes the parameter map unchanged to the repository and
 * returns its response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * 有米推广
 */
private suspend fun UserViewModel.youmiPromotion(params: HashMap<String, Any>): HttpResponse<out Any?> {
    return repository.youmiPromotion(params)
}
