/*
 * Posts the user search list, or null, unchanged to the model's userSearchLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity

internal fun postUserSearch(model: BBSViewModel, list: List<UserEntity>?) {
    model.userSearchLiveData.postValue(list)
}
