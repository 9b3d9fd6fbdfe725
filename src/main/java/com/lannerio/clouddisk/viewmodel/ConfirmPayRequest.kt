/*
 * Suspend callable that hands its stored params map to the repository's confirmPay and returns
 * that HTTP response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ComfirmPayEntity
import com.lannerio.framework.core.entity.HttpResponse

class ConfirmPayRequest(private val model: NFTViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<ComfirmPayEntity> =
        model.repository.confirmPay(params)
}
