package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

/** Stand-in for Tingyun's OkHttp tracing: does exactly what the wrapped OkHttp call does. */
public class NBSOkHttp3Instrumentation {

    /** new OkHttpClient() */
    public static OkHttpClient init() {
        return new OkHttpClient();
    }

    /** builder.build() */
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
