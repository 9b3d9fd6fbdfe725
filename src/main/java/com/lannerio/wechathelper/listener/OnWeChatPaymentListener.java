/*
 * A start callback plus four outcome callbacks; only the error callback carries a numeric code and
 * a message.
 */
package com.lannerio.wechathelper.listener;

/** WeChat Pay's outcome. */
public interface OnWeChatPaymentListener {
    void onWeChatPaymentStart();

    void onWeChatPaymentSuccess();

    void onWeChatPaymentCancel();

    void onWeChatPaymentAuthDenied();

    void onWeChatPaymentError(Integer errorCode, String errorMessage);
}
