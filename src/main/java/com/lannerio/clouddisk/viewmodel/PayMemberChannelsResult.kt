/*
 * Publishes a non-null list of pay-member channels to its LiveData through postValue.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayMemberChannelEntity

internal inline fun UserViewModel.postPayMemberChannelsResult(result: List<PayMemberChannelEntity>) {
    payMemberChannelsLiveData.postValue(result)
}
