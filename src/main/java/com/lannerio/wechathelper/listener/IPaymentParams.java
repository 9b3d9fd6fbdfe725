/*
 * Callers supply each WeChat Pay request field through its own string-returning method; the
 * interface holds no state.
 */
package com.lannerio.wechathelper.listener;

/** The fields of a WeChat Pay request. */
public interface IPaymentParams {
    String onAppId();

    String onPartnerId();

    String onPrepayId();

    String onPackageValue();

    String onNonceStr();

    String onTimeStamp();

    String onSign();
}
