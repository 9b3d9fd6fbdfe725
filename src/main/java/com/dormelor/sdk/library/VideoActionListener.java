package com.dormelor.sdk.library;

/**
 * 唤端结果的回调
 *
 */
public interface VideoActionListener {

    // 唤端成功
    void onSuccess(String msg);
    // 唤端失败
    void onError(String code, String msg);
    // 唤端手机上没有app
    void onNotFound(String url);

}
