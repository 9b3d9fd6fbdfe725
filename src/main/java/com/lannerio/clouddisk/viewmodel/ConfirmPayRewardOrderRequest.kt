/*
 * Passes the params map as given to the repository's confirmPayRewardOrder call and hands back the
 * response, which may carry a null order.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class ConfirmPayRewardOrderRequest(private val viewModel: BBSViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<BBSOrderEntity?> {
        return viewModel.repository.confirmPayRewardOrder(params)
    }
}
