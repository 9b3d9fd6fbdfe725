package com.czhj.sdk.common.network;

/** Stand-in for Sigmob's networking holder: one request queue. */
public class Networking {
    private static final SigmobRequestQueue QUEUE = new SigmobRequestQueue();

    public static SigmobRequestQueue getRequestQueue() {
        return QUEUE;
    }
}
