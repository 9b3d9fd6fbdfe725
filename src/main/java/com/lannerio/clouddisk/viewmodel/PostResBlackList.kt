/*
 * Unwraps a paging result and posts only its data list to resBlackListLiveData, so a null paging
 * posts null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.framework.core.entity.BasePaging

internal fun postResBlackList(model: BBSViewModel, paging: BasePaging<BlackListUserEntity>?) {
    model.resBlackListLiveData.postValue(paging?.data)
}
