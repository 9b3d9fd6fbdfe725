/*
 * Base of the builder-style Request used by ApiClient. The setters store the URL, method, headers,
 * body and a DeliveryListener, and return this for chaining. execute() performs one blocking
 * HttpURLConnection exchange with those values. A 200 response stream goes to the listener's
 * onResponse while the connection is still open. Any other status is logged and reported as
 * onFailure. An exception is logged and rethrown as a RuntimeException so a caller such as
 * RetryTask can retry. The connection is always disconnected afterwards.
 */
package com.yd.newsdk.sdk.utils.net.http.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.sdk.utils.net.callbacks.DeliveryListener;
import com.yd.newsdk.sdk.utils.net.http.Request;
import com.yd.newsdk.sdk.utils.net.io.StreamReader;
import com.yd.newsdk.sdk.utils.net.response.data.ResponseBuffer;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

abstract class HttpRequest implements Request {
    private String url;
    private String method;
    private Map<String, String> headers;
    private byte[] body;
    private DeliveryListener callback;

    private boolean useHttps = false;

    @Override
    public Request setUrl(String url) {
        this.url = url;
        // Only a URL starting with "https" switches to the HTTPS connection type. A null url
        // throws here.
        if (url.startsWith("https"))
            useHttps = true;
        return this;
    }

    @Override
    public Request setMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public Request addHeader(String name, String value) {
        // The header map is created on first use, and adding a name that already exists replaces
        // the earlier value.
        if (headers == null)
            headers = new HashMap<>();
        headers.put(name, value);
        return this;
    }

    @Override
    public Request setBody(byte[] body) {
        this.body = body;
        return this;
    }

    @Override
    public Request setCallback(DeliveryListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void execute() {
        InputStream inputStream;
        HttpURLConnection conn = null;
        try {
            URL api = new URL(getUrl());
            if (isHttps()) {
                // The cast fixes only the static type; the connection is opened the same way for
                // both schemes.
                conn = (HttpsURLConnection) NBSInstrumentation.openConnection(api.openConnection());//服务器是https的
            } else {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(api.openConnection());//服务器是http的
            }
            if (getHeaders() != null && !getHeaders().isEmpty()) {
                for (Map.Entry<String, String> header : getHeaders().entrySet())
                    conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // 设置连接主机超时（单位：毫秒）
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // 设置从主机读取数据超时（单位：毫秒）
            conn.setReadTimeout(3000);
            // setDoOutput must be set before getOutputStream below. Only the exact string "POST"
            // turns it on here.
            if (TextUtils.equals(getMethod(), "POST")) {
                // 设置是否从HttpUrlConnection读入
                conn.setDoInput(true);
                // 设置是否向HttpURLConnection输出，因为这个是post请求，参数要放在http正文内，因此需要设为true
                conn.setDoOutput(true);
            }
            // 设置请求方式
            conn.setRequestMethod(getMethod());
            // Set after the custom headers, so it replaces any Content-Type supplied through
            // addHeader.
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            // A null body, as ApiClient produces when encoding fails, sends the request without
            // writing any body.
            if (getBody() != null) {
                OutputStream os = conn.getOutputStream();
                // Write the request
                BufferedOutputStream out = new BufferedOutputStream(os);
                out.write(getBody());
                out.flush();
                os.close();
            }
            // Reading the status also sends the request when no body was written. Only 200 counts
            // as success, so other 2xx codes take the failure branch.
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                // The length is -1 when the server declares none, and ResponseBuffer receives that
                // value unchanged.
                int length = conn.getContentLength();

                if (getCallback() != null) {
                    ResponseBuffer responseBuffer = new ResponseBuffer(length);
                    getCallback().onResponse(responseBuffer, inputStream);
                }
            } else {
                // The error body is read only for the log; the listener's onFailure carries no
                // details.
                String errorMsg = StreamReader.readString(conn.getErrorStream());
                logError(errorMsg);
                getCallback().onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError(e.getMessage());
            // Every failure, including one thrown out of the listener, surfaces as the same
            // RuntimeException, which RetryTask treats as a reason to retry.
            throw new RuntimeException("请求失败");
        } finally { //一定要有记得释放连接
            // disconnect runs only after onResponse returns, so the listener must finish reading
            // the stream before it returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public DeliveryListener getCallback() {
        return callback;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public boolean isHttps() {
        return useHttps;
    }

    /**
     * Logs under its own tag, printing the URL, the method, every header with its value, and the
     * message when it is not empty.
     */
    private void logError(String msg) {
        LogcatUtil.d("YdSDK_NET_ERROR", "URL: " + url);
        LogcatUtil.d("YdSDK_NET_ERROR", "METHOD: " + method);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet())
                LogcatUtil.d("YdSDK_NET_ERROR", header.getKey() + ":" + header.getValue());
        }
        if (!TextUtils.isEmpty(msg)) {
            LogcatUtil.d("YdSDK_NET_ERROR", "msg: " + msg);
        }
    }
}
