/*
 * Turns a raw HTTP response stream into a typed Response and delivers it, or a failure, to a
 * RequestCallback. By default delivery happens on the main thread through a Handler bound to the
 * main Looper. The target type is found at runtime from the callback's class. When its first
 * implemented interface is parameterised with a concrete class, the body text is parsed as JSON
 * into that class through parseBody; otherwise the trimmed text itself is passed on. Any exception
 * while reading or parsing becomes onFailure.
 */
package com.yd.newsdk.sdk.utils.net.callbacks.delivery;

import android.os.Handler;
import android.os.Looper;

import com.yd.newsdk.sdk.utils.json.JsonParser;
import com.yd.newsdk.sdk.utils.net.RequestCallback;
import com.yd.newsdk.sdk.utils.net.callbacks.DeliveryListener;
import com.yd.newsdk.sdk.utils.net.io.StreamReader;
import com.yd.newsdk.sdk.utils.net.response.Response;
import com.yd.newsdk.sdk.utils.net.response.data.ResponseBuffer;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonResponseHandler<T> implements DeliveryListener<T> {
    protected RequestCallback<T> callback;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean postToMain = true;

    public JsonResponseHandler(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(ResponseBuffer buffer, InputStream inputStream) {
        try {
            //将原始字符串放入response
            String string = StreamReader.readString(inputStream).trim();

            Response<T> response = null;
            if (callback == null)
                return;

            Class<T> genericClass = null;
            // This only finds a type when the callback's own class directly implements the generic
            // interface. For example, an anonymous ResultCallback<MediaConfig> yields MediaConfig.
            // A raw implementation, or a class that inherits the interface from a superclass,
            // leaves genericClass null.
            Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
            if (genericInterfaces.length > 0) {
                Type type = genericInterfaces[0];
                if (type instanceof ParameterizedType) {
                    Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
                    if (actualTypeArguments.length > 0 && actualTypeArguments[0] instanceof Class) {
                        genericClass = (Class) actualTypeArguments[0];
                    }
                }
            }

            // With no type found, or with String requested, the trimmed text is handed over as the
            // body without parsing.
            if (genericClass == null || genericClass.equals(String.class)) {
                response = new Response<T>(buffer, (T) string);
            } else {
                T body = parseBody(genericClass, string);
                response = new Response<T>(buffer, body);
            }
            if (callback != null) {
                if (postToMain) {
                    final Response<T> finalResponse = response;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalResponse);
                        }
                    });
                    return;
                }
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Subclasses may override this to change how the body text becomes T. The default builds a
     * fresh JsonParser for each call.
     */
    protected T parseBody(Class<T> c, String string) {
        JsonParser parser = new JsonParser();
        return parser.fromJson(c, string);
    }

    /**
     * RetryTask and HttpRequest also call this on their failure paths, usually from a worker
     * thread. postToMain moves the callback onto the main thread.
     */
    @Override
    public final void onFailure() {
        if (callback != null) {
            if (postToMain) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
                return;
            }
            callback.onFailure();
        }
    }
}
