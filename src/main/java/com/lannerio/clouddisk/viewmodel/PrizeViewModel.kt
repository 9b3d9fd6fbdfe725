/*
 * Turns two repository requests, fetching a page of prize records and exchanging a prize, into
 * LiveData updates that screens can observe. Each method logs its parameters, runs the call
 * through quickLaunch and posts only from its success block.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.PrizePage
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.printJson

class PrizeViewModel : BaseViewModel<CommonHttpRepository>() {
    val giftRecordsLiveData = MutableLiveData<PrizePage>()
    /**
     * Only ever set to true; the exchange response itself is discarded.
     */
    val giftExchangeLiveData= MutableLiveData<Boolean>()

    /**
     * 奖品记录列表
     */
    fun giftRecords(params: HashMap<String, Any>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.giftRecords(params)
            }
            onSuccess {
                // postValue can be called from any thread, unlike setValue.
                giftRecordsLiveData.postValue(it)
            }
        }
    }

    /**
     * 兑换奖品
     */
    fun giftExchange(params: HashMap<String, Any>) {
        params.printJson("请求参数")
        quickLaunch {
            request {
                repository.giftExchange(params)
            }
            onSuccess {
                giftExchangeLiveData.postValue(true)
            }
        }
    }
}
