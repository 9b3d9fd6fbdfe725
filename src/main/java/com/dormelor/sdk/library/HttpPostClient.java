/*
 * Sends form-encoded POST requests and turns each outcome into an HttpData that goes both to a
 * Handler message and to the RequestCallback. send encodes params into the body, opens the
 * connection, applies the fixed and optional headers via applyHeaders, writes the body and reads
 * the response. A 200 response is parsed as JSON, and its code field picks success, a throttle
 * signal for the shared NetworkMonitor, or a failure. Other statuses, timeouts and exceptions
 * become failure or error reports, and a socket timeout retries once when the first call passes
 * retryTime 0.
 */
package com.dormelor.sdk.library;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpPostClient {

    /**
     * Optional extra request headers; when non-null, applyHeaders also writes Connection and
     * Charset entries into this same map before sending them.
     */
    public Map<String, String> headers;

    /**
     * Passed unchanged as the first argument of every callback so the receiver can tell requests
     * apart.
     */
    public String tag;

    public String url;

    public Map<String, String> params;

    /**
     * May be null; then results reach only the Handler, if one is given.
     */
    public HttpCallbacks.RequestCallback callback;

    public HttpPostClient(String url, Map<String, String> params, HttpCallbacks.RequestCallback callback) {
        this.url = url;
        this.params = params;

        this.callback = callback;
    }

    /**
     * Runs after send sets Content-Type, so a Content-Type entry here replaces it. With a null map
     * nothing is added, not even Keep-Alive or Charset.
     */
    public final void applyHeaders(HttpURLConnection urlConnection) {
        if(headers != null) {
            headers.put("Connection", "Keep-Alive");
            headers.put("Charset", "UTF-8");

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Synchronized, so sends on one instance run one at a time; the timeout retry re-enters on the
     * same thread, which the reentrant lock allows. params must be non-null: it is read before the
     * try, so a null map throws to the caller instead of reaching the Handler or callback.
     */
    public final synchronized void send(String urlstr, Map<String, String> params, Handler handler, int retryTime) {
        HttpData httpData = new HttpData();
        StringBuffer sb = new StringBuffer();
        // Builds the body as URL-encoded key=value pairs joined by '&'. For example, {a=1, b=2}
        // gives "a=1&b=2". Empty params send an empty body.
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(URLEncoder.encode(key));
            sb.append('=');
            // String.valueOf turns a null value into the text null rather than failing.
            sb.append(URLEncoder.encode(String.valueOf(value)));
            if (iterator.hasNext()) {
                sb.append('&');
            }
        }
        byte[] paramsBytes = sb.toString().getBytes();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            long startTime = System.nanoTime();
            URL url = new URL(urlstr);

            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            connection.setRequestMethod("POST");
            connection.setUseCaches(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            applyHeaders(connection);

            // Writing the body sends the request; the response code is requested only afterwards.
            connection.getOutputStream().write(paramsBytes);

            long endTime = System.nanoTime();
            long exeTime = endTime - startTime;
            long time = TimeUnit.NANOSECONDS.toMillis(exeTime);

            // The monitor flag is cleared once a request gets this far, so only a 1708 reply
            // leaves it set.
            NetworkMonitor.getInstance().setEnabled(false);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder rawResult = new StringBuilder();
                String line;
                // Lines are joined without separators, which keeps JSON text intact.
                while ((line = responseReader.readLine()) != null) {
                    rawResult.append(line);
                }

                // A body without an integer code or a string msg throws JSONException, which the
                // generic catch below reports as -1.
                JSONObject json = new JSONObject(rawResult.toString());
                int code = json.getInt("code");
                String msg = json.getString("msg");
                if (code == 0) {
                    String signkey = "sign";
                    if (!TextUtils.isEmpty(signkey)) {
                        // a missing sign is not an error
                        try {
                            httpData.sign = json.getString("sign");
                        } catch (Exception e) {
                        }
                    }

                    // On success detail holds the HTTP status text, responseCode the JSON code 0
                    // and jsonStr the whole raw body; what 200 marks this case.
                    httpData.detail = connection.getResponseMessage();
                    httpData.responseCode = code;
                    httpData.jsonStr = rawResult.toString();
                    if (handler != null) {
                        Message data = new Message();
                        data.obj = httpData;
                        data.what = 200;
                        handler.sendMessage(data);
                    }
                    if (callback != null) {
                        callback.onSuccess(tag, httpData);
                    }
                    // Returning here skips the shared failure reporting below.
                    return;
                } else if (code == 1708) {
                    // the server marks the client as limited; a numeric msg sets the limit (value * 60)
                    NetworkMonitor.getInstance().setEnabled(true);
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            NetworkMonitor.getInstance();
                            // For example msg "5" gives 300; a non-numeric msg leaves
                            // expireSeconds as it was.
                            NetworkMonitor.expireSeconds = Integer.parseInt(msg) * 60;
                        } catch (Exception e) {

                        }
                    }
                } else {
                    NetworkMonitor.getInstance().setEnabled(false);
                }

                // Both 1708 and other non-zero codes arrive here and are reported as what 202 with
                // the server's msg.
                httpData.detail = msg;
                httpData.responseCode = code;
                httpData.jsonStr = "";
                if (handler != null) {
                    Message data = new Message();
                    data.obj = httpData;
                    data.what = 202;
                    handler.sendMessage(data);
                }
                if (callback != null) {
                    callback.onFailure(tag, httpData.responseCode, httpData.detail);
                }
            } else {
                // For a non-200 status, detail ends with the status code and message, responseCode
                // is the HTTP status, and the message uses what 201.
                httpData.detail = "\u670d\u52a1\u5f00\u4e86\u4e2a\u5c0f\u5dee,\u8bf7\u7a0d\u540e\u91cd\u8bd5![code:" + connection.getResponseCode()
                        + ", message:"
                        + connection.getResponseMessage() + "] ";
                httpData.responseCode = connection.getResponseCode();
                httpData.jsonStr = "";
                if (handler != null) {
                    Message data = new Message();
                    data.obj = httpData;
                    data.what = 201;
                    handler.sendMessage(data);
                }

                if (callback != null) {
                    callback.onFailure(tag, httpData.responseCode, httpData.detail);
                }
            }
        } catch (SocketTimeoutException e) {
            // A first call with retryTime 0 retries once with 1; a second timeout reports -2 via
            // what 203 and onError. The retry reuses the same handler and callback.
            if (retryTime >= 1) {
                e.getMessage();
                httpData.detail = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u6d4b\u7f51\u7edc\u540e\u91cd\u8bd5";
                httpData.responseCode = -2;
                if (handler != null) {
                    Message data = new Message();
                    data.obj = httpData;
                    data.what = 203;
                    handler.sendMessage(data);
                }
                if (callback != null) {
                    callback.onError(tag, httpData.responseCode, httpData.detail);
                }
            } else {
                send(urlstr, params, handler, retryTime + 1);
            }
        } catch (Exception e) {
            // Any other failure, including malformed JSON, reports -1 via what 201 and onError.
            e.printStackTrace();
            e.getMessage();
            httpData.detail = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
            httpData.responseCode = -1;
            httpData.jsonStr = "";
            if (handler != null) {
                Message data = new Message();
                data.obj = httpData;
                data.what = 201;
                handler.sendMessage(data);

            }

            if (callback != null) {
                callback.onError(tag, httpData.responseCode, httpData.detail);
            }
        } finally {
            // Runs on every path, including after the early return on success; a retry's own
            // finally handles its own connection.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
