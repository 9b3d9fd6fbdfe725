/*
 * Delegates recover to the view model's repository and returns its HTTP response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun IpfsViewModel.galleryRecoverRequest(params: HashMap<String, Any?>): HttpResponse<String> {
    return repository.galleryRecover(params)
}
