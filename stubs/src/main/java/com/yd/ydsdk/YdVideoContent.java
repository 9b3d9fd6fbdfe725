package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.interfaces.VideoContentListener;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

/** Stand-in for the YD ad network's video content feed: it loads no feed and answers onAdFailed. */
public class YdVideoContent {
    private VideoContentListener listener;

    private YdVideoContent(VideoContentListener listener) {
        this.listener = listener;
    }

    /**
     * onAdFailed runs synchronously in this stub, before requestRewardVideo returns, whereas the
     * SDK answers after loading the feed.
     */
    public void requestRewardVideo() {
        if (listener != null) {
            listener.onAdFailed(new YdError(7423, "no content: the YD ad network is not available"));
        }
    }

    public void destroy() {
        listener = null;
    }

    public static class Builder {
        private VideoContentListener listener;

        /**
         * In this stub the media id, content type and context are dropped. The channel id and vuid
         * go straight into CommonUtil's static fields, so they outlive this builder and are shared
         * with every other caller.
         */
        public Builder(Context context) {
        }

        public Builder setChannelId(String channelId) {
            CommonUtil.channelId = channelId;
            return this;
        }

        public Builder setVuid(String vuid) {
            CommonUtil.setVuid(vuid);
            return this;
        }

        public Builder setMediaId(String mediaId) {
            return this;
        }

        public Builder setContentType(int contentType) {
            return this;
        }

        public Builder setListener(VideoContentListener listener) {
            this.listener = listener;
            return this;
        }

        public YdVideoContent build() {
            return new YdVideoContent(listener);
        }
    }
}
