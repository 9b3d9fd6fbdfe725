/*
 * Suspending call that forwards caller-built parameters to the repository's user list request and
 * returns a response typed as a user list.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class UserListCall(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<List<UserEntity>> {
        return viewModel.repository.userList(params)
    }

}
