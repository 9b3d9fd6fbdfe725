/*
 * Sends the account cancellation request with the caller's parameters; CancellationAccountCallback
 * ignores the untyped response and only runs the local logout.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * 账户注销,请求实例.
 */
internal class CancellationAccountRequest(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any>
) {

    suspend operator fun invoke(): HttpResponse<*> {
        return viewModel.repository.cancellationAccount(params)
    }

}
