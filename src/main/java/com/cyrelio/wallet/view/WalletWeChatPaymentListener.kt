/*
 * Turns WeChat payment events into toast messages. As with the Alipay callback, only success
 * reaches back into the host, by starting its timer. The start event is ignored, and every error
 * shows one fixed failure message whatever code or text arrives.
 */
package com.cyrelio.wallet.view

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.showToast
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener

/**
 * 微信支付监听
 */
class WalletWeChatPaymentListener(private val host: WalletMainActivity) :
    OnWeChatPaymentListener {
    override fun onWeChatPaymentStart() {}

    override fun onWeChatPaymentSuccess() {
        showToast(getString(R.string.text_pay_success))
        host.startTimer()
    }

    override fun onWeChatPaymentCancel() {
        showToast(getString(R.string.text_pay_cancel))
    }

    override fun onWeChatPaymentAuthDenied() {
        showToast(getString(R.string.text_authorization_failure))
    }

    override fun onWeChatPaymentError(errorCode: Int?, errorMessage: String?) {
        showToast(getString(R.string.text_pay_fail))
    }
}
