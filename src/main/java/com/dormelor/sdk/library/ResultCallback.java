/*
 * Typed result contract: a decoded response with its signature, or an error or failure code.
 */
package com.dormelor.sdk.library;

public interface ResultCallback<T> {
    void onSuccess(String url,T rsp,String sign);
    public void onError(String url, int error, String exception);
    void onFailure(String url,int resCode,String data);
}
