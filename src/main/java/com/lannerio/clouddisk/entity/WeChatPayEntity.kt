/*
 * Wraps WeChat payment order fields and exposes them through the IPaymentParams getters, each
 * returning its stored field unchanged except the app id, which comes from MetaUtil using the app
 * context.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.App
import com.lannerio.wechathelper.listener.IPaymentParams
import com.lannerio.wechathelper.utils.MetaUtil

/**
 * Backticks let the Kotlin keyword package serve as a property name.
 */
data class WeChatPayEntity(val noncestr: String,
                           val `package`: String,
                           val partnerid: String,
                           val prepayid: String,
                           val sign: String,
                           val timestamp: String) : IPaymentParams {
    override fun onAppId(): String? {
        // Falls back to a fixed string when no app id is returned.
        return MetaUtil.getWeChatAppId(App.context)
                ?: "YOUR_WECHAT_APP_ID"
    }

    override fun onPartnerId(): String? {
        return partnerid
    }

    override fun onPrepayId(): String? {
        return prepayid
    }

    override fun onPackageValue(): String? {
        return `package`
    }

    override fun onNonceStr(): String? {
        return noncestr
    }

    override fun onTimeStamp(): String? {
        return timestamp
    }

    override fun onSign(): String? {
        return sign
    }
}
