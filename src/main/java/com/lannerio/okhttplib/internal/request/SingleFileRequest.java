/*
 * Sends the whole file in one post from offset 0 with no stored state, so an interrupted upload
 * starts over; after the reply the request is marked finished and the parsed result reaches the
 * listener on the main thread.
 */
package com.lannerio.okhttplib.internal.request;

import com.lannerio.okhttplib.common.listener.ProgressListener;
import com.lannerio.okhttplib.common.listener.ResponseListener;

import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;

/** The whole file in one form post. */
public class SingleFileRequest<T> extends BaseRequest<T> {

    public SingleFileRequest(String url, String filePath, Map<String, String> params,
                             ProgressListener progressListener, ResponseListener<T> listener) {
        super(url, filePath, params, progressListener, listener);
    }

    @Override
    protected void run(OkHttpClient client) throws Exception {
        long length = new File(filePath).length();
        String reply = post(client, null, 0, length, 0, length);
        // A cancel gives no callback.
        if (isCanceled()) {
            return;
        }
        finished();
        T result = parse(reply);
        onMain(() -> listener.success(result));
    }
}
