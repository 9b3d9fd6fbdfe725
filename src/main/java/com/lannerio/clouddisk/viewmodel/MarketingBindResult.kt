/*
 * Publishes a marketing-bind result to its LiveData through postValue, so background threads can
 * call it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MarketingBindEntity

internal inline fun UserViewModel.postMarketingBindResult(result: MarketingBindEntity) {
    marketingBindSuccessLiveData.postValue(result)
}
