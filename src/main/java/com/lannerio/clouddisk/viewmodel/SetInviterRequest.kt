/*
 * Sets an inviter by forwarding the parameter map to the repository and returning its response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class SetInviterRequest(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> = viewModel.repository.setInviter(params)
}
