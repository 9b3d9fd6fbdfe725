package com.mbridge.msdk.foundation.same.net;

/** Stand-in for Mintegral's parsed response. */
public class Response<T> {
    public T result;
}
