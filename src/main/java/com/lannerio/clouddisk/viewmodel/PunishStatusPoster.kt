/*
 * Posts a possibly null punish status to its LiveData observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PunishStatusEntity

internal fun UserViewModel.postPunishStatus(entity: PunishStatusEntity?) {
    getPunishStatusLiveData.postValue(entity)
}
