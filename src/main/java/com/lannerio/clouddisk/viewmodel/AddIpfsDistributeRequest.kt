/*
 * Passes params unchanged to the repository's addIpfsDistribute and returns its response,
 * suspending while it runs.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * 调用接口
 */
internal suspend fun addIpfsDistributeRequest(
    viewModel: IpfsViewModel,
    params: HashMap<String, Any>
): HttpResponse<String> {

    return viewModel.repository.addIpfsDistribute(params)
}
