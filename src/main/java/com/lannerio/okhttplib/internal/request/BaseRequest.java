/*
 * Base of the upload requests: a subclass implements run, calling post once per byte range and
 * then finished, parse and onMain to report. execute wraps run on the worker thread, turns any
 * exception into listener.error and marks the request done so NetClient can prune it. cancel can
 * come from any thread. It sets a flag that execute, post and every main-thread delivery check,
 * and it aborts the call in flight.
 */
package com.lannerio.okhttplib.internal.request;

import com.lannerio.okhttplib.common.listener.ProgressListener;
import com.lannerio.okhttplib.common.listener.ResponseListener;
import com.lannerio.okhttplib.internal.json.parser.OkHttpJsonParser;
import com.lannerio.okhttplib.internal.json.utils.GsonUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * One upload of a local file as a multipart form (the params plus the bytes as part "file").
 * The reply is parsed into the listener's type argument. A cancelled request reports nothing.
 * Listeners hear on the main thread, as the upload managers and their screens expect.
 */
public abstract class BaseRequest<T> {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    /**
     * One Handler on the main looper serves every request for posting listener calls.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final String filePath;
    protected final Map<String, String> params;
    protected final ProgressListener progressListener;
    protected final ResponseListener<T> listener;
    private volatile boolean canceled;
    private volatile boolean done;
    private volatile Call call;
    /**
     * These are written only on the thread running execute: Call.execute writes the body on the
     * calling thread, so onSent needs no synchronisation.
     */
    private int lastPercent = -1;
    private long speedBytes;
    private long speedStart;

    protected BaseRequest(String url, String filePath, Map<String, String> params,
                          ProgressListener progressListener, ResponseListener<T> listener) {
        this.url = url;
        this.filePath = filePath;
        this.params = params;
        this.progressListener = progressListener;
        this.listener = listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isDone() {
        return done;
    }

    /** Stops the request; a call in flight is aborted. */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /** Runs the upload on the calling thread and reports to the listeners. */
    public void execute(OkHttpClient client) {
        // A request cancelled while waiting in the queue ends here, marked done, with no
        // callbacks.
        if (canceled) {
            done = true;
            return;
        }
        // Resets the speed window for each run, so time spent in the queue does not lower the
        // first speed reading.
        speedStart = System.currentTimeMillis();
        try {
            run(client);
        } catch (Exception e) {
            if (listener != null) {
                // When cancel aborted the call, its IOException lands here, but onMain drops the
                // error because canceled is set.
                onMain(() -> listener.error(e));
            }
        } finally {
            done = true;
        }
    }

    protected abstract void run(OkHttpClient client) throws Exception;

    /**
     * Posts the params, the extra fields and bytes [offset, offset + length) of the file; returns
     * the reply body. Any reply but 2xx is an error.
     */
    protected String post(OkHttpClient client, Map<String, String> fields, long offset, long length,
                          long sentBefore, long total) throws IOException {
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new IOException("no such file: " + filePath);
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addFields(form, params);
        addFields(form, fields);
        form.addFormDataPart("file", file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                    raf.seek(offset);
                    byte[] buffer = new byte[8192];
                    long left = length;
                    while (left > 0) {
                        int read = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (read < 0) {
                            throw new IOException("file shorter than expected: " + filePath);
                        }
                        sink.write(buffer, 0, read);
                        left -= read;
                        // Reports the running total for the whole file. Example: sentBefore
                        // 4,194,304 and length 1,048,576; after the first 8,192 bytes, left is
                        // 1,040,384, so sent is 4,202,496, which with total 10,485,760 is 40
                        // percent.
                        onSent(read, sentBefore + length - left, total);
                    }
                }
            }
        });
        Call current = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        // The call is stored before the flag is checked, so a cancel arriving at any point is
        // caught: either cancel() sees this call, or this check sees the flag.
        call = current;
        if (canceled) {
            current.cancel();
        }
        try (Response response = current.execute()) {
            // The body is read before the status check, and try-with-resources closes the response
            // on both paths.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return body;
        }
    }

    private static void addFields(MultipartBody.Builder form, Map<String, String> fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Null keys or values are left out rather than sent as empty parts.
            if (field.getKey() != null && field.getValue() != null) {
                form.addFormDataPart(field.getKey(), field.getValue());
            }
        }
    }

    /** Percent stays below 100 until the server has answered; speed goes out about once a second. */
    private void onSent(int bytes, long sent, long total) {
        if (progressListener == null) {
            return;
        }
        // Capped at 99 so that 100 only comes from finished(), and an unknown total (0 or less)
        // reports 99. Only a changed percent is posted.
        int percent = total <= 0 ? 99 : (int) Math.min(99, sent * 100 / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            onMain(() -> progressListener.progress(percent));
        }
        speedBytes += bytes;
        long elapsed = System.currentTimeMillis() - speedStart;
        if (elapsed >= 1000) {
            // Bytes over elapsed milliseconds, scaled to seconds. Example: 3,000,000 bytes in
            // 1,500 ms gives 2,000,000 bytes per second, after which the window starts again.
            double speed = speedBytes * 1000.0 / elapsed;
            onMain(() -> progressListener.speed(speed));
            speedBytes = 0;
            speedStart = System.currentTimeMillis();
        }
    }

    /**
     * Subclasses call this once the server has answered, sending the 100 that onSent never sends.
     */
    protected void finished() {
        if (progressListener != null) {
            onMain(() -> progressListener.progress(100));
        }
    }

    /** Runs a listener's call on the main thread, unless the request is cancelled by then. */
    protected void onMain(Runnable call) {
        MAIN.post(() -> {
            // Checked when the main thread runs the call, not when it is posted, so a cancel in
            // between still silences it.
            if (!canceled) {
                call.run();
            }
        });
    }

    /** The reply parsed into the listener's type; null when it does not parse. */
    protected T parse(String reply) {
        if (reply == null) {
            return null;
        }
        OkHttpJsonParser<T> parser = new OkHttpJsonParser<T>() {
        };
        parser.type = GsonUtils.getSuperclassTypeParameter(listener.getClass());
        return parser.parser(reply);
    }
}
