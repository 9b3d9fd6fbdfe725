/*
 * Posts the order-status result as received, including null, to buyMemberOrderStatusLiveData so
 * observers can follow a membership order.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MemberOrderEntity

/**
 * 订单状态,回调.
 */
internal class BuyMemberOrderStatusCallback(
    private val viewModel: UserViewModel
) : (MemberOrderEntity?) -> Unit {

    override fun invoke(entity: MemberOrderEntity?) {
        viewModel.buyMemberOrderStatusLiveData.postValue(entity)
    }

}
