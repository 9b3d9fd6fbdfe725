/*
 * Submits a membership purchase through the repository with the caller's parameter map and returns
 * the HTTP response holding the pay order, if any.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 购买会员,请求实例.
 *
 * @property params 需要的参数
 */
internal class BuyMemberRequest(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any>
) {

    suspend operator fun invoke(): HttpResponse<PayOrderEntity?> {
        return viewModel.repository.buyMember(params)
    }

}
