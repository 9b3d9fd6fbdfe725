/*
 * Here onError passes a request id where the ad listeners pass a detail.
 */
package com.fn.sdk.api.wxmini;

/**
 * What the app hears about opening a WeChat mini program.
 */
public interface FnWxMiniListener {
    void success();

    void onError(int code, String requestId, String message);
}
