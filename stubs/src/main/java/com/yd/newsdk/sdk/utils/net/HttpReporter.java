package com.yd.newsdk.sdk.utils.net;

/** Stand-in for the YD new SDK's report sender: the ad network can't be reached, so nothing is sent. */
public class HttpReporter {
    public static void send(String url, Object data) {
    }
}
