/*
 * Suspending UserViewModel extension that fetches the whitelist from the repository and returns
 * its HttpResponse unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.framework.core.entity.BaseResEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 获取白名单
 */
private suspend fun UserViewModel.whitelists(): HttpResponse<BaseResEntity<BlackListUserEntity>?> {
    return repository.whitelists()
}
