/*
 * Posts a possibly null invite result to the invite LiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.InviteEntity

internal fun UserViewModel.postInviteInfo(entity: InviteEntity?) {
    inviteInfoLiveData.postValue(entity)
}
