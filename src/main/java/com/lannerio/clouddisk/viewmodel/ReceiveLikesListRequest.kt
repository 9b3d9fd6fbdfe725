/*
 * Loads received likes by passing the parameter map to the repository; the response's list body
 * may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.LikeEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class ReceiveLikesListRequest(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<List<LikeEntity>?> = viewModel.repository.receiveLikesList(params)
}
