package com.jd.ad.sdk.net;

/** Stand-in for the JD ad SDK's request: the ad network can't be reached, so enqueuing fails it. */
public class HttpRequest {
    /** The request's result. */
    public interface Callback {
        void onFailure(int code, String message);
    }

    /** Builds and sends a request. */
    public static class Builder {
        private String url;
        private Callback callback;

        public Builder url(String url) { this.url = url; return this; }
        public Builder body(RequestBody body) { return this; }
        public Builder parser(ResponseParser parser) { return this; }
        public Builder connectTimeout(int ms) { return this; }
        public Builder readTimeout(int ms) { return this; }
        public Builder callback(Callback callback) { this.callback = callback; return this; }

        public void enqueue() {
            if (callback != null) {
                callback.onFailure(20002, "the JD ad network can't be reached: " + url);
            }
        }
    }
}
