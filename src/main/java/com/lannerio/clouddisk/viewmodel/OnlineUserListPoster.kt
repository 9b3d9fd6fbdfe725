/*
 * Posts a possibly null online user list to its LiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity

internal fun UserViewModel.postOnlineUserList(list: List<UserEntity>?) {
    getOnlineUserListLiveData.postValue(list)
}
