/*
 * Wraps type in a one-entry map for repository.userSelect, so type 2 is sent as {"type": 2}.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun DynamicViewModel.fetchUserSelect(type: Int): HttpResponse<*> {
    return repository
        .userSelect(hashMapOf("type" to type))
}
