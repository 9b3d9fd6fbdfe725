package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

/** Stand-in for the YD ad network's native ad request: it loads no ad and answers onAdFailed. */
public class YdNative {
    private AdViewNativeListener listener;

    private YdNative(AdViewNativeListener listener) {
        this.listener = listener;
    }

    /**
     * onAdFailed runs synchronously here, before requestNative returns, whereas the SDK's request
     * answers after the network replies.
     */
    public void requestNative() {
        if (listener != null) {
            listener.onAdFailed(new YdError(7423, "no ad: the YD ad network is not available"));
        }
    }

    public void destroy() {
        listener = null;
    }

    public static class Builder {
        private AdViewNativeListener listener;

        /**
         * In this stub only the listener and the channel id are kept. The context, key, logo flag
         * and ad count are dropped, while the SDK's builder keeps them for the request.
         */
        public Builder(Context context) {
        }

        public Builder setKey(String key) {
            return this;
        }

        public Builder showLogo(boolean show) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setChannelId(String channelId) {
            CommonUtil.channelId = channelId;
            return this;
        }

        public Builder setNativeListener(AdViewNativeListener listener) {
            this.listener = listener;
            return this;
        }

        public YdNative build() {
            return new YdNative(listener);
        }
    }
}
