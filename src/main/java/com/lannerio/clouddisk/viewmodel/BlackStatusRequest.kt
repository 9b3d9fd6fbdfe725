/*
 * Wraps one suspend repository call for the blacklist status with a fixed receiver user ID, so the
 * request can be built now and run later.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackStatusEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 获取当前登录用户与接收人之间黑名单状态,请求实例.
 *
 * @property refuseUserId 接收人用户ID
 */
internal class BlackStatusRequest(
    private val viewModel: UserViewModel,
    private val refuseUserId: String
) {

    suspend operator fun invoke(): HttpResponse<BlackStatusEntity?> {
        return viewModel.repository.blackStatus(refuseUserId)
    }

}
