/*
 * Suspending call that asks the view model's repository for the used space size, sending a new,
 * empty parameter map on every call.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UsedSizeEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class UsedSpaceSizeCall(private val viewModel: UserViewModel) {

    suspend operator fun invoke(): HttpResponse<UsedSizeEntity?> {
        val params = HashMap<String, Any?>()
        return viewModel.repository.usedSpaceSize(params)
    }

}
