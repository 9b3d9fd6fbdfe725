/*
 * Suspend request asking the repository for the current black/white-list status; unlike the
 * receiver-specific status request, it takes no parameters.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackStatusEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 获取黑/白名单当前状态,请求实例.
 */
internal class BlackWhitelistStatusRequest(
    private val viewModel: UserViewModel
) {

    suspend operator fun invoke(): HttpResponse<BlackStatusEntity?> {
        return viewModel.repository.blackWhitelistStatus()
    }

}
