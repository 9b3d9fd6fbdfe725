/*
 * Sends an unfollow request with the caller's parameters; the response type stays unspecified
 * because CancelAttentionCallback never reads it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * 取消关注,请求实例.
 */
internal class CancelAttentionRequest(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any>
) {

    suspend operator fun invoke(): HttpResponse<*> {
        return viewModel.repository.cancelAttention(params)
    }

}
