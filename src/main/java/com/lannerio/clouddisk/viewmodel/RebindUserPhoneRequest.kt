/*
 * Forwards the parameter map to repository.rebindUserPhone and returns its response, whose body
 * type is left open.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class RebindUserPhoneRequest(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> = viewModel.repository.rebindUserPhone(params)
}
