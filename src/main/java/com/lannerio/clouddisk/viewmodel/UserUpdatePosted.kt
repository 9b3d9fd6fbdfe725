/*
 * Posts the entity supplied at construction, not the reply it receives, to the view model's user
 * update LiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity

internal class UserUpdatePosted(
    private val viewModel: UserViewModel,
    private val userEntity: UserEntity
) :
    (UserEntity) -> Unit {

    override fun invoke(reply: UserEntity) {
        viewModel.userUpdateLiveData.postValue(userEntity)
    }

}
