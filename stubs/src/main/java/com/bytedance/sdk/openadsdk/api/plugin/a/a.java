package com.bytedance.sdk.openadsdk.api.plugin.a;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** Stand-in for the Pangle plug-in loader's host-name check: the platform's default verifier. */
public class a {
    public static final HostnameVerifier a = HttpsURLConnection.getDefaultHostnameVerifier();
}
