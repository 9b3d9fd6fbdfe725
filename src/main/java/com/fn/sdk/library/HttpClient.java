/*
 * Sends POSTs through the HttpPostExecutor singleton and turns a successful body into a typed
 * object. In requestData, when FnConfig.DataBindBytes is "1", it turns the body into decoded bytes
 * instead. The target type comes from reflection on the callback's class: getTypeArgClass reads a
 * generic interface and resolveRawClass unwraps nested generics. typeArgOrFail turns lookup errors
 * into onFail. A JSONException while parsing also reaches the callback as onFail with code -1.
 * buildHeaders separately assembles app and device headers from FnConfig.deviceInfo and the cached
 * location.
 */
package com.fn.sdk.library;

import com.fn.sdk.config.FnConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Static wrappers over HttpPostExecutor's POST that deliver results to an HttpRequestCallback. With a null
 * callback, every result is dropped.
 */
public class HttpClient {

    /**
     * Failures and timeouts pass through with the executor's own code; success differs from
     * requestObject only by the bytes branch.
     */
    public static <T> void requestData(String requestUrl, final Map<String, String> params, final HttpRequestCallback<T> callback) {
        HttpPostExecutor.getInstance().post(requestUrl, params, new HttpPostExecutor.HttpCallback() {

            @Override
            public void onFailure(String requestUrl, int code, String message) {
                if (callback != null) {
                    callback.onFail(requestUrl, code, message);
                }
            }

            @Override
            public void onTimeOut(String requestUrl, int code, String message) {
                if (callback != null) {
                    callback.onTimeOut(requestUrl, code, message);
                }
            }

            @Override
            public void onSuccess(String requestUrl, HttpData httpData) {
                Class<T> clazz = null;
                try {
                    if (callback != null) {
                        ResponseParser parser = ResponseParser.getInstance();
                        // With "1" the body is decoded to bytes and handed over with the sign, and
                        // no type lookup happens.
                        if (FnConfig.DataBindBytes.equals("1")) {
                            byte[] bytes = parser.decodeData(httpData.getJson());
                            callback.onBytes(requestUrl, bytes, httpData.getSign());
                        } else {
                            // T is read from the callback's first generic interface. The callback
                            // must therefore be a class that directly implements HttpRequestCallback with
                            // a concrete type. Otherwise the type lookup throws, and the callback
                            // receives onFail instead.
                            clazz = typeArgOrFail(callback, requestUrl);
                            if (clazz == null) return;
                            T result = parser.parseResponse(httpData.getJson(), clazz);
                            callback.onLoaded(requestUrl, result, httpData.getSign());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(requestUrl, -1, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same as requestData, except it always parses into T whatever FnConfig.DataBindBytes holds.
     */
    public static <T> void requestObject(String requestUrl, final Map<String, String> params, final HttpRequestCallback<T> callback) {
        HttpPostExecutor.getInstance().post(requestUrl, params, new HttpPostExecutor.HttpCallback() {

            @Override
            public void onFailure(String requestUrl, int code, String message) {
                if (callback != null) {
                    callback.onFail(requestUrl, code, message);
                }
            }

            @Override
            public void onTimeOut(String requestUrl, int code, String message) {
                if (callback != null) {
                    callback.onTimeOut(requestUrl, code, message);
                }
            }

            @Override
            public void onSuccess(String requestUrl, HttpData httpData) {
                Class<T> clazz = null;
                try {
                    if (callback != null) {
                        ResponseParser parser = ResponseParser.getInstance();
                        clazz = typeArgOrFail(callback, requestUrl);
                        if (clazz == null) return;
                        T result = parser.parseResponse(httpData.getJson(), clazz);
                        callback.onLoaded(requestUrl, result, httpData.getSign());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(requestUrl, -1, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns an empty map when FnConfig.deviceInfo is null. Otherwise every header is set, Ad-Id
     * to an empty string, and Point-Lng and Point-Lat fall back to empty strings when no location
     * is cached.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (null != FnConfig.deviceInfo) {
            headers.put("App-Name", FnConfig.deviceInfo.getAppName());
            headers.put("App-Package", FnConfig.deviceInfo.getAppPackage());
            headers.put("App-Version", FnConfig.deviceInfo.getAppVersion());
            headers.put("App-Version-Code", FnConfig.deviceInfo.getAppVersionCode());
            headers.put("M-Brand", FnConfig.deviceInfo.getBrand());
            headers.put("M-Model", FnConfig.deviceInfo.getModel());
            headers.put("System-Version", FnConfig.deviceInfo.getSystemVersion());
            headers.put("Device-Id", FnConfig.deviceInfo.getDeviceId());
            headers.put("Sdk-Version", FnConfig.deviceInfo.getSdkVersion());
            headers.put("Imei-Id", FnConfig.deviceInfo.getImei());
            headers.put("Oaid-Id", FnConfig.deviceInfo.getDeviceId());
            headers.put("Brand-Identifier", FnConfig.deviceInfo.getAndroidId());
            headers.put("Data-Bind-Bytes", FnConfig.DataBindBytes);
            headers.put("System-Kernel-Version", FnConfig.deviceInfo.getKernelVersion());
            headers.put("os", "android");
            headers.put("Ad-Id", "");
            headers.put("mac", FnConfig.deviceInfo.getMacAddress());
            headers.put("Client-Ip", DeviceUtils.getClientIp(FnConfig.config().getApplicationContext()));
            LocationInfo locationInfo = LocationCache.getInstance().getLocation();
            String lon = locationInfo != null ? String.valueOf(locationInfo.getLongitude()) : "";
            String lat = locationInfo != null ? String.valueOf(locationInfo.getLatitude()) : "";
            headers.put("Point-Lng", lon);
            headers.put("Point-Lat", lat);
        }
        return headers;
    }

    /**
     * The callback's T, or null once the callback has been told onFail because its type can't be
     * read.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> typeArgOrFail(HttpRequestCallback<T> callback, String requestUrl) {
        // Catching RuntimeException covers each way the lookup fails: too few interfaces, an
        // interface with no type argument, or a type resolveRawClass rejects.
        try {
            return (Class<T>) getTypeArgClass(callback, 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            callback.onFail(requestUrl, -1, e.getMessage());
            return null;
        }
    }

    /**
     * index selects both the interface and its type argument. For a class implementing
     * HttpRequestCallback<String>, index 0 gives String.class.
     */
    public static Class<?> getTypeArgClass(Object obj, int index) {
        // An ArrayIndexOutOfBoundsException follows when there are fewer than index + 1 interfaces
        // or type arguments, and a ClassCastException when the chosen interface is not
        // parameterized.
        Type type = obj.getClass().getGenericInterfaces()[index];
        Type typeArg = ((ParameterizedType) type).getActualTypeArguments()[index];
        return resolveRawClass(typeArg, index);
    }

    /**
     * For a nested generic it takes the argument at the same index rather than the raw type. With
     * HttpRequestCallback<List<Foo>> and index 0, List<Foo> resolves to Foo.class, so the response
     * is parsed as Foo. A type variable or wildcard reaches the throw below.
     */
    public static Class<?> resolveRawClass(Type type, int index) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getActualTypeArguments()[index];
            return resolveRawClass(rawType, index);
        }

        // Names the rejected type's class in the message, printing "null" for a null type.
        String actualClass = type == null ? "null" : type.getClass().getName();

        throw new IllegalArgumentException("Expected a Class, ParameterizedType, " +
                "but <" + type + "> is of type " + actualClass);
    }
}
