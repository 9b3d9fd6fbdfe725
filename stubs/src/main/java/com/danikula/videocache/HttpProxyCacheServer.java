package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for AndroidVideoCache's caching proxy (not served): no local proxy runs, so a stream is
 * played from its own address, as the library does when its proxy can't be reached.
 */
public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        // Not even a cached file's address is returned, as the library gives once a stream is
        // fully cached.
        return url;
    }
}
