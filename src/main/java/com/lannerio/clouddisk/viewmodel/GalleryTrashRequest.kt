/*
 * Delegates trash to the view model's repository and returns its string-typed HTTP response
 * unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun IpfsViewModel.galleryTrashRequest(params: HashMap<String, Any?>): HttpResponse<String> {
    return repository.galleryTrash(params)
}
