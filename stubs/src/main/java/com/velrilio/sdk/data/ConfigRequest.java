package com.velrilio.sdk.data;

import com.czhj.volley.Request;
import com.czhj.volley.VolleyError;
import com.velrilio.sdk.models.SdkConfigResponse;

/** Stand-in for the WindMill ad SDK's config request: a Volley request whose answer goes to its listener. */
class ConfigRequest extends Request {
    private final ConfigRequestListener listener;

    ConfigRequest(String url, ConfigRequestListener listener) {
        super(url);
        this.listener = listener;
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onErrorResponse(error);
    }

    /** The config or the failure. */
    interface ConfigRequestListener {
        void onSuccess(SdkConfigResponse response);

        void onErrorResponse(VolleyError error);
    }
}
