/*
 * Accepts upload requests, records them and hands each one to an OkHttpExecutor that runs them on
 * its worker thread. Two registries are kept. requests maps a file path to the latest request for
 * it, for lookup and cancel. queued holds every request not yet seen as done, so cancelRequests
 * can also reach older requests for the same path. Each instance builds its own executor and
 * collections, which is what gives LoadClient separate ones.
 */
package com.lannerio.okhttplib;

import com.lannerio.okhttplib.common.listener.FileBlockResponseListener;
import com.lannerio.okhttplib.common.listener.ProgressListener;
import com.lannerio.okhttplib.common.listener.ResponseListener;
import com.lannerio.okhttplib.internal.execute.NetExecutor;
import com.lannerio.okhttplib.internal.execute.OkHttpExecutor;
import com.lannerio.okhttplib.internal.request.BaseRequest;
import com.lannerio.okhttplib.internal.request.MultiBlockRequest;
import com.lannerio.okhttplib.internal.request.SingleFileRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * File uploads, run in order on one worker thread. A request stays registered under its local file
 * path (getRequset) until the caller removes it or cancels it.
 */
public class NetClient {
    private static NetClient instance;

    private final Map<String, BaseRequest> requests = new ConcurrentHashMap<>();
    private final List<BaseRequest> queued = new CopyOnWriteArrayList<>();
    private final NetExecutor executor = new OkHttpExecutor();

    protected NetClient() {
        // Runs after the field initialisers, so executor already exists when the default client
        // with these timeouts is set.
        setOkHttpClient(new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build());
    }

    public static synchronized NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public void setOkHttpClient(OkHttpClient client) {
        executor.setOkHttpClient(client);
    }

    /** Posts the params and the whole file (part "file") to url. */
    public <T> void executeSingleFileRequest(String url, String filePath, Map<String, String> params,
                                             ProgressListener progressListener, ResponseListener<T> listener) {
        execute(new SingleFileRequest<>(url, filePath, params, progressListener, listener));
    }

    /** Posts the file to url in blocks of chunkSize bytes (see MultiBlockRequest). */
    public <T> void executeMultiBlockRequest(String url, String fileHash, String filePath, long chunkSize,
                                             Map<String, String> params, ProgressListener progressListener,
                                             FileBlockResponseListener<T> listener) {
        execute(new MultiBlockRequest<>(url, fileHash, filePath, chunkSize, params, progressListener, listener));
    }

    private void execute(BaseRequest request) {
        // Drops finished requests before adding a new one; the copy-on-write list iterates over a
        // snapshot, so removing inside the loop is allowed.
        for (BaseRequest old : queued) {
            if (old.isDone()) {
                queued.remove(old);
            }
        }
        // ConcurrentHashMap rejects null keys, so a request without a path is queued and run but
        // never registered. A second request for the same path replaces the first here, and the
        // first then stays reachable only through queued.
        if (request.getFilePath() != null) {
            requests.put(request.getFilePath(), request);
        }
        queued.add(request);
        executor.executeRequest(request);
    }

    public BaseRequest getRequset(String filePath) {
        // The null check spares ConcurrentHashMap.get, which throws on a null key.
        return filePath == null ? null : requests.get(filePath);
    }

    /** Removes the request registered for the path; it is not stopped. */
    public void remove(String filePath) {
        if (filePath != null) {
            requests.remove(filePath);
        }
    }

    /** Stops and removes the request registered for the path. */
    public void cancel(String filePath) {
        if (filePath == null) {
            return;
        }
        // A request still waiting its turn is only flagged, and BaseRequest.execute then returns
        // without sending it.
        BaseRequest request = requests.remove(filePath);
        if (request != null) {
            request.cancel();
        }
    }

    /** Stops every request for the path, also those still waiting their turn. */
    public void cancelRequests(String filePath) {
        cancel(filePath);
        for (BaseRequest request : queued) {
            if (request.getFilePath() != null && request.getFilePath().equals(filePath)) {
                request.cancel();
            }
        }
    }
}
