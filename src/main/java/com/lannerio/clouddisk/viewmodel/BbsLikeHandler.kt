/*
 * Handles a like result by posting the status data and then the list position captured when the
 * handler was created.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity

class BbsLikeHandler(
    private val viewModel: BBSViewModel,
    private val position: Int
) : (RequestStatusEntity?) -> Unit {

    override fun invoke(entity: RequestStatusEntity?) {
        // 响应请求状态
        viewModel.bbsLikeLiveData.postValue(entity?.data)
        // 列表项处理
        viewModel.bbsLikeSuccessLiveData.postValue(position)
    }
}
