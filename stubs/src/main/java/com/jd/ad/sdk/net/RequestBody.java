package com.jd.ad.sdk.net;

/** Stand-in for the JD ad SDK's request body. */
public class RequestBody {
    final byte[] bytes;

    public RequestBody(byte[] bytes) {
        this.bytes = bytes;
    }
}
