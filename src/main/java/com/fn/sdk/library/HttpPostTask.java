/*
 * Sends one form-encoded HTTP POST on the calling thread and reports the result to a callback and,
 * if set, a Handler. post writes the body from buildBody and the headers from applyHeaders, then
 * reads the JSON reply. Business code 1000 counts as success; any other code is a failure that is
 * not retried. Timeouts, non-200 statuses and other exceptions are retried recursively with a
 * growing sleep until the attempt count reaches 3. The instance's params, headers, tag, callback
 * and handler are shared across those recursive attempts.
 */
package com.fn.sdk.library;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @description:  POST请求
 */

public class HttpPostTask {
    /**
     * Fixed log tag for every log line this class writes.
     */
    public static final String TAG = "com.fn.sdk.library.x";
    public Map<String, String> params;
    public Map<String, String> headers;
    public String url;
    public String tag;
    /**
     * Starting attempt number passed to post. Retries stop once the count reaches 3, so the
     * default of 1 allows at most three attempts.
     */
    public int retryCount = 1;
    public HttpPostExecutor.HttpCallback callback;
    /**
     * When set, it receives a Message whose obj is the HttpData: `what` is 200 for success, 201
     * for HTTP or network failure, 202 for a non-1000 business code and 203 for a timeout.
     */
    public Handler handler;

    public HttpPostTask(String url, Map<String, String> params, HttpPostExecutor.HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    public HttpPostTask setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Passing null installs an empty map, so applyHeaders still adds its default headers. If
     * setHeaders is never called, headers stays null and no extra headers are sent.
     */
    public HttpPostTask setHeaders(Map<String, String> headers) {
        if (headers == null) {
            this.headers = new HashMap<>();
        } else {
            this.headers = headers;
        }
        return this;
    }

    /**
     * Runs synchronously, including the retry sleeps, so it must be called off the Android main
     * thread, where network access is not allowed.
     */
    public void execute() {
        HttpPostExecutor.logError(TAG, "开始请求");
        post(url, params, handler, retryCount);
    }

    /**
     * Synchronized on the task. The recursive retry calls re-enter the same monitor, so the lock
     * is held through every sleep and attempt.
     */
    public final synchronized void post(String url, Map<String, String> params, Handler handler, int count) {
        int code;//获取http响应结果
        InputStream is = null;
        HttpURLConnection conn = null;
        HttpData data = new HttpData();
        StringBuffer paramsBuffer = buildBody(params);

        // The body is encoded with the platform default charset.
        byte[] entityData = paramsBuffer.toString().getBytes();
        try {
            long startNanos = System.nanoTime();
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(requestUrl.openConnection());
            conn.setRequestMethod("POST");
            conn.setUseCaches(true);

            // Connect and read each time out after 3 seconds, which leads to the
            // SocketTimeoutException retry paths.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //header
            applyHeaders(conn);
            //开始连接网络
            conn.getOutputStream().write(entityData);

            //耗时
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
            // tookMs covers only connecting and writing the body. It is taken before the response
            // code is read.
            HttpPostExecutor.log(TAG, "<-- method: [post] url=[" + url + "]  " + conn.getResponseCode() + " " + conn.getResponseMessage() + " (" + tookMs + "ms）");

            code = conn.getResponseCode();
            // HTTP 200 alone is not success. The body's JSON `code` must also equal 1000.
            if (code == 200) {
                is = conn.getInputStream();
                try {
                    //获取返回数据
                    //读取数据
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // A body that is not JSON, or lacks `code` or `message`, throws JSONException.
                    // The inner catch does not handle it, so the outer Exception branch retries it
                    // like a network error.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (1000 == code) {
                        HttpPostExecutor.logError(TAG, NBSJSONObjectInstrumentation.toString(jsonObject));
                        if (!TextUtils.isEmpty("sign")) {
                            try {
                                // A missing or non-string `sign` field is ignored and the sign
                                // stays unset.
                                data.setSign(jsonObject.getString("sign"));
                            } catch (Exception ignore) {
                            }
                        }
                    } else {
                        // A business error is final. The server's code and message go out as
                        // `what` 202 and onFailure, and the return skips the success path with no
                        // retry.
                        data.setDetail(message);
                        data.setResponseCode(code);
                        data.setJson("");
                        if (handler != null) {
                            Message msg = new Message();
                            msg.obj = data;
                            msg.what = 202;
                            handler.sendMessage(msg);
                        }

                        if (this.callback != null) {
                            callback.onFailure(tag, data.getResponseCode(), data.getDetail());
                        }
                        return;
                    }
                    //请求成功
                    data.setDetail(conn.getResponseMessage());
                    data.setResponseCode(code);
                    data.setJson(result.toString());
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 200;
                        handler.sendMessage(msg);
                    }

                    if (callback != null) {
                        // An exception thrown by onSuccess is caught here. Otherwise it would
                        // reach the outer Exception branch and resend a request that already
                        // succeeded.
                        try {
                            callback.onSuccess(tag, data);
                        } catch (RuntimeException e) {
                            HttpPostExecutor.logError(TAG, "onSuccess callback error: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout while reading the body follows the same retry schedule as a
                    // connect timeout.
                    if (count >= 3) {
                        HttpPostExecutor.logError(TAG, "请求超时[" + count + "]" + e.getMessage());

                        data.setDetail("请求超时,请检测网络后重试");
                        data.setResponseCode(-2);
                        if (handler != null) {
                            Message msg = new Message();
                            msg.obj = data;
                            msg.what = 203;
                            handler.sendMessage(msg);
                        }
                        if (this.callback != null) {
                            callback.onTimeOut(tag, data.getResponseCode(), data.getDetail());
                        }
                    } else {
                        HttpPostExecutor.logError(TAG, "网络请求进入异常" + "-SocketTimeoutException" + ";超时重试重连[" + (count + 1) + "]");
                        try {
                            // Backoff is `count + 1` seconds. Starting from count 1: sleep 2000 ms
                            // and retry with count 2, then sleep 3000 ms and retry with count 3,
                            // then give up.
                            Thread.sleep(1000 * (count + 1));
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        post(url, params, handler, ++count);
                    }
                }
            } else {//服务器出错
                // Non-200 statuses are retried. At count 3 the status code and reason go out as
                // `what` 201 and onFailure.
                if (count >= 3) {
                    data.setDetail("服务开了个小差,请稍后重试![code:" + conn.getResponseCode() + ", message:" + conn.getResponseMessage() + "] ");
                    data.setResponseCode(conn.getResponseCode());
                    data.setJson("");
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 201;
                        handler.sendMessage(msg);
                    }
                    if (callback != null) {
                        callback.onFailure(tag, data.getResponseCode(), data.getDetail());
                    }
                } else {
                    // count is raised before the sleep, so the delay is the new count in seconds,
                    // giving the same 2 s then 3 s schedule as the timeout paths.
                    count++;
                    HttpPostExecutor.logError(TAG, "服务开了个小差[code:" + conn.getResponseCode() + ";" + "超时重试重连[" + count + "]");
                    // This sleep has no catch of its own; an InterruptedException here lands in
                    // the generic Exception branch below.
                    Thread.sleep(1000 * count);
                    post(url, params, handler, count);
                }
            }
        } catch (SocketTimeoutException e) {
            if (count >= 3) {
                HttpPostExecutor.logError(TAG, "请求超时[" + count + "]" + e.getMessage());
                data.setDetail("请求超时,请检测网络后重试");
                data.setResponseCode(-2);
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    msg.what = 203;
                    handler.sendMessage(msg);
                }
                if (this.callback != null) {
                    callback.onTimeOut(tag, data.getResponseCode(), data.getDetail());
                }
            } else {
                HttpPostExecutor.logError(TAG, "网络请求进入异常" + "-SocketTimeoutException" + ";超时重试重连[" + (count + 1) + "]");
                try {
                    Thread.sleep(1000 * (count + 1));
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                post(url, params, handler, ++count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (count >= 3) {
                HttpPostExecutor.log(TAG, "Network exception, please try again later: " + e.getMessage());
                data.setDetail("网络异常,请稍后重试");
                data.setResponseCode(-1);
                data.setJson("");
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    msg.what = 201;
                    handler.sendMessage(msg);
                }
                if (this.callback != null) {
                    callback.onTimeOut(tag, data.getResponseCode(), data.getDetail());
                }
            } else {
                HttpPostExecutor.logError(TAG, "网络请求进入异常" + e.getMessage() + ";超时重试重连[" + (count + 1) + "]");
                try {
                    Thread.sleep(1000 * (count + 1));
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                post(url, params, handler, ++count);
            }
        } finally {
            // This runs only after any nested retry returns, so each attempt's connection stays
            // open until all later retries finish.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Joins entries as `key=value` with `&` in map iteration order, without URL-encoding. For
     * example, {a=1, b=2} gives "a=1&b=2", an empty map gives an empty body, and a null value
     * appears as "null".
     */
    public final StringBuffer buildBody(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();

        Set<Map.Entry<String, String>> entrys = params.entrySet();
        Iterator<Map.Entry<String, String>> it = entrys.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append('=').append(value);
            if (it.hasNext()) {
                sb.append('&');
            }
        }
        return sb;
    }


    /**
     * Writes Connection and Charset into the headers map itself, replacing any caller values for
     * those keys, then copies every entry onto the connection.
     */
    public final void applyHeaders(HttpURLConnection conn) {
        if (conn != null && this.headers != null) {
            headers.put("Connection", "Keep-Alive");
            headers.put("Charset", "UTF-8");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}
