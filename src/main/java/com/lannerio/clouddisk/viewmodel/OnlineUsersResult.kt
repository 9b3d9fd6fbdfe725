/*
 * Publishes a non-null online-users entity to its LiveData through postValue.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.OnlineUserEntity

internal inline fun UserViewModel.postOnlineUsersResult(result: OnlineUserEntity) {
    onlineUsersLiveData.postValue(result)
}
