/*
 * Passes the caller's params map unchanged to the repository's confirmPayOrder call and returns
 * its response, whose order may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class ConfirmPayOrderRequest(private val viewModel: BBSViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<BBSOrderEntity?> {
        return viewModel.repository.confirmPayOrder(params)
    }
}
