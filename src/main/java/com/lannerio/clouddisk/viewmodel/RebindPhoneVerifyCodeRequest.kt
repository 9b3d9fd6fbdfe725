/*
 * Requests a rebind-phone verification code by passing the parameter map unchanged to the view
 * model's repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class RebindPhoneVerifyCodeRequest(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> = viewModel.repository.rebindPhoneVerifyCode(params)
}
