/*
 * Runs the repository's blacklists call and returns a response whose body still carries the
 * BaseResEntity wrapper that BlacklistsCallback later strips off.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.framework.core.entity.BaseResEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 我的黑名单,请求实例.
 */
internal class BlacklistsRequest(
    private val viewModel: UserViewModel
) {

    suspend operator fun invoke(): HttpResponse<BaseResEntity<BlackListUserEntity>?> {
        return viewModel.repository.blacklists()
    }

}
