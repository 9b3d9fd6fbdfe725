package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * Accepts any response and posts nothing, so observers receive no update.
 */
fun DynamicViewModel.handleUserSelect(response: HttpResponse<*>) {
    // The selection result is not used.
}
