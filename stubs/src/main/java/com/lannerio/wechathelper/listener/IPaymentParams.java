package com.lannerio.wechathelper.listener;

/** The fields of a WeChat pay request, as the server hands them out (stand-in, see WeChatBaseHelper). */
public interface IPaymentParams {
    String onAppId();

    String onPartnerId();

    String onPrepayId();

    String onPackageValue();

    String onNonceStr();

    String onTimeStamp();

    String onSign();
}
