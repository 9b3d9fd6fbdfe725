/*
 * Queries a membership order's status through the repository with the caller's parameter map,
 * which is held by reference, so changes the caller makes before invoking reach the call.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.MemberOrderEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 订单状态,请求实例.
 *
 * @property params 需要的参数
 */
internal class BuyMemberOrderStatusRequest(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any>
) {

    suspend operator fun invoke(): HttpResponse<MemberOrderEntity?> {
        return viewModel.repository.buyMemberOrderStatus(params)
    }

}
