package com.mbridge.msdk.foundation.same.net.error;

/** Stand-in for Mintegral's request error: a code and a message. */
public class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
