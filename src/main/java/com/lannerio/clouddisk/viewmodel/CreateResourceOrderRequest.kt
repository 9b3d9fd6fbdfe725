/*
 * Creates a resource order by passing the params map straight to the repository and returning its
 * response; the order it carries may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class CreateResourceOrderRequest(private val viewModel: BBSViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<BBSOrderEntity?> {
        return viewModel.repository.createResourceOrder(params)
    }
}
