package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.error.RequestError;

/** Stand-in for Mintegral's response callback. */
public interface ResponseListener<T> {
    void onSuccess(Response<T> response);

    void onError(RequestError error);
}
