package com.lannerio.wechathelper.listener;

/** Payment callbacks of the WeChat helper (stand-in, see WeChatBaseHelper). */
public interface OnWeChatPaymentListener {
    void onWeChatPaymentStart();

    void onWeChatPaymentSuccess();

    void onWeChatPaymentCancel();

    void onWeChatPaymentAuthDenied();

    void onWeChatPaymentError(Integer errorCode, String errorMessage);
}
