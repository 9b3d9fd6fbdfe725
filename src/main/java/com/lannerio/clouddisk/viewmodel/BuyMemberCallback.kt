/*
 * Posts the whole membership purchase order, unchanged and possibly null, to buyMemberLiveData for
 * observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayOrderEntity

/**
 * 购买会员,回调.
 */
internal class BuyMemberCallback(
    private val viewModel: UserViewModel
) : (PayOrderEntity?) -> Unit {

    override fun invoke(entity: PayOrderEntity?) {
        viewModel.buyMemberLiveData.postValue(entity)
    }

}
