/*
 * Posts the received user list unchanged to the view model's user list LiveData; postValue allows
 * background-thread callers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity

internal class UserListPosted(private val viewModel: UserViewModel) : (List<UserEntity>) -> Unit {

    override fun invoke(reply: List<UserEntity>) {
        viewModel.userListLiveData.postValue(reply)
    }

}
