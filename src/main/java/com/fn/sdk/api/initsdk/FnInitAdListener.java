/*
 * Declares the init callbacks; ipSdk receives a url string, and onError only a code and a message.
 */
package com.fn.sdk.api.initsdk;

/**
 * What the caller hears about the SDK's init request.
 */
public interface FnInitAdListener {
    void ipSdk(String url);

    void initTimeTask();

    void onError(int errorCode, String errorMessage);

    void sucess();
}
