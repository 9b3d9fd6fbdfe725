/*
 * Suspending call that sends the given user entity, not a parameter map, to the repository's
 * update and returns a nullable user response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class UserUpdateCall(
    private val viewModel: UserViewModel,
    private val userEntity: UserEntity
) {

    suspend operator fun invoke(): HttpResponse<UserEntity?> {
        return viewModel.repository.userUpdate(userEntity)
    }

}
