/*
 * Suspending call that forwards the caller's parameter map to the repository's rebind-phone
 * verification-code check and returns its untyped response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class VerifyRebindPhoneVerifyCodeCall(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> {
        return viewModel.repository.verifyRebindPhoneVerifyCode(params)
    }

}
