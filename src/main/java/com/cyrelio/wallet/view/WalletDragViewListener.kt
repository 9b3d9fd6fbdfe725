/*
 * Handles clicks on a DragView by opening the integral exchange web page in WebViewActivity, with
 * the exchange-record page as a second URL. Both URLs are built by appending GlobalSetting.token
 * to AppConfig base URLs. Drag moves are ignored.
 */
package com.cyrelio.wallet.view

import android.view.View
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.widget.DragView
import com.lannerio.kernel.config.GlobalSetting

class WalletDragViewListener(private val host: WalletMainActivity
) : DragView.OnDragViewClickListener,
    DragView.OnDragViewMoveListener {

    override fun onDragViewClick(view: View) {
        WebViewActivity.startWebView(
            host,
            AppConfig.integralExchangeUH5Url + GlobalSetting.token,
            "",
            "兑换记录",
            AppConfig.integralExchangeURecordH5Url + GlobalSetting.token
        )
    }

    override fun onDragViewMove(view: View) {
    }
}
