package com.yd.s2s.sdk.helper;

import android.content.Context;

import com.yd.common.listener.OnYqAdListener;
import com.yd.config.exception.YdError;

/** Stand-in for the YD server-to-server ad request: the ad network can't be reached, so it answers onAdFailed. */
public class YDSDK {
    private final OnYqAdListener listener;

    private YDSDK(OnYqAdListener listener) {
        this.listener = listener;
    }

    /**
     * The style is ignored in this stub. onAdFailed runs at once on the caller's thread instead of
     * after a network reply.
     */
    public void requestAd(int style) {
        if (listener != null) {
            listener.onAdFailed(new YdError(7423, "no ad: the YD ad network is not available"));
        }
    }

    public static class Builder {
        private OnYqAdListener listener;

        /**
         * In this stub the builder ignores the context, and setKey, setUuid, setWidth and
         * setHeight keep nothing. Only the listener reaches the built YDSDK, while the SDK's
         * builder keeps these values for the request.
         */
        public Builder(Context context) {
        }

        public Builder setKey(String key) {
            return this;
        }

        public Builder setUuid(String uuid) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder setOnAdListener(OnYqAdListener listener) {
            this.listener = listener;
            return this;
        }

        public YDSDK build() {
            return new YDSDK(listener);
        }
    }
}
