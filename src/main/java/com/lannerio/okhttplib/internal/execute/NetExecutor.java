/*
 * Contract for running a BaseRequest with an OkHttpClient given through setOkHttpClient.
 */
package com.lannerio.okhttplib.internal.execute;

import com.lannerio.okhttplib.internal.request.BaseRequest;

import okhttp3.OkHttpClient;

public interface NetExecutor {

    void setOkHttpClient(OkHttpClient client);

    void executeRequest(BaseRequest request);
}
