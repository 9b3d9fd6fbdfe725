/*
 * Posts only the page's data to the users LiveData; a null page posts null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.BasePaging

internal fun UserViewModel.postUsers(paging: BasePaging<UserEntity>?) {
    getUsersLiveData.postValue(paging?.data)
}
