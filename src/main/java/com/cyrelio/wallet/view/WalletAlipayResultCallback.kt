/*
 * Turns Alipay payment results into toast messages for the wallet screen. Only success calls back
 * into the host, by starting its timer. Processing, errors and cancellation just show text.
 */
package com.cyrelio.wallet.view

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.showToast
import com.lannerio.pay.alipay.Alipay

/**
 * 支付宝支付回调
 */
class WalletAlipayResultCallback(private val host: WalletMainActivity) :
    Alipay.AlipayResultCallBack {

    override fun onSuccess() {
        showToast(getString(R.string.text_pay_success))
        host.startTimer()
    }

    override fun onDealing() {
        showToast(getString(R.string.text_pay_processing))
    }

    override fun onError(errorCode: Int) {
        // Codes 1, 2 and 3 map to the failure_01, failure_03 and failure_02 strings respectively.
        // Any other code, such as 0, shows the generic pay-error text.
        when (errorCode) {
            1 -> showToast(
                getString(
                    R.string.text_pay_failure_01
                )
            )
            2 -> showToast(
                getString(
                    R.string.text_pay_failure_03
                )
            )
            3 -> showToast(
                getString(
                    R.string.text_pay_failure_02
                )
            )
            else -> showToast(getString(R.string.text_pay_error))
        }
    }

    override fun onCancel() {
        showToast(getString(R.string.text_pay_cancel))
    }
}
