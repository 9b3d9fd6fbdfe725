/*
 * Passes params unchanged to the view model's repository and returns its response, suspending
 * while the call runs.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * 调用接口
 */
internal suspend fun addDistributeFilesRequest(
    viewModel: IpfsViewModel,
    params: HashMap<String, Any>
): HttpResponse<String> {
    return viewModel.repository.addDistributeFiles(params)
}
