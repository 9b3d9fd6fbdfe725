/*
 * Success callback that posts the received UserEntity list as-is to attentionUserListLiveData; its
 * type accepts only a non-null list.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity

internal class AttentionUsersSuccessHandler (private val viewModel: UserViewModel): (MutableList<UserEntity>) -> Unit {
    override fun invoke(list: MutableList<UserEntity>) {
        viewModel.attentionUserListLiveData.postValue(list)
    }
}
