/*
 * Suspending call that forwards the given parameter map unchanged to the view model's repository
 * and returns its untyped HTTP response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class UpdateBlackWhiteListCall(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> {
        return viewModel.repository.updateBlackWhiteList(params)
    }

}
