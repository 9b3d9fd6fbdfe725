/*
 * Suspending call that wraps id in a one-entry map under the key "id" for repository.checkExists.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchCheckExists(id:Long): HttpResponse<Boolean?> {
    return repository.checkExists(hashMapOf("id" to id))
}
