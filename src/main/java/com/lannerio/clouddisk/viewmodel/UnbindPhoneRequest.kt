/*
 * Unbinds the phone by forwarding the parameter map to the repository and returning its response
 * unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class UnbindPhoneRequest(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> = viewModel.repository.unbindPhone(params)
}
