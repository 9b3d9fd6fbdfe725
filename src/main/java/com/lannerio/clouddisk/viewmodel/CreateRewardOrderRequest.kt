/*
 * Forwards the params map to the repository's createRewardOrder call and returns the response,
 * whose order entity is nullable.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class CreateRewardOrderRequest(private val viewModel: BBSViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<BBSOrderEntity?> {
        return viewModel.repository.createRewardOrder(params)
    }
}
