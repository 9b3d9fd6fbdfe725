/*
 * Sends the registration parameter map to the repository; the returned response's user body may be
 * null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class RegisterRequest(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<UserEntity?> = viewModel.repository.register(params)
}
