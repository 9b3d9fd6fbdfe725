/*
 * Adapts a raw HTTP callback into a typed ResultCallback. On success, it decodes the body into a
 * class resolved from the callback's generic type argument and passes that object and the
 * signature on. Errors and failures are forwarded unchanged. With a null callback, every event is
 * dropped.
 */
package com.dormelor.sdk.library;

import com.alibaba.fastjson.JSON;
import com.dormelor.sdk.DormeLorConf;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCallback implements HttpCallbacks.RequestCallback {
    public final ResultCallback callback;

    public ResponseCallback(ResultCallback cb) {
        this.callback =cb;
    }

    @Override
    public void onSuccess(String requestId,HttpData data) {
        try {
            if (this.callback!= null) {
                Object obj=null;
                // JsonParser is created lazily as a shared instance on the first successful
                // response.
                if (JsonParser.instance==null){
                    JsonParser.instance=new JsonParser();
                }
                JsonParser decoder=JsonParser.instance;
                // Flag "1" decodes the whole body with JsonParser; otherwise only the "data"
                // field is parsed with fastjson.
                if (DormeLorConf.DataBindBytes.equals("1")){
                    // The type comes from the callback class's first directly implemented
                    // interface, so that interface must be parameterized, for example
                    // ResultCallback<SplashRequestResponse>; otherwise the cast throws, and only
                    // JSONException is caught here.
                    Type genericSuperclass = this.callback.getClass().getGenericInterfaces()[0];
                    Type tp = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                    Class clazz = ReportHelper.getTypeArgumentClass(tp, 0);
                    obj = decoder.parseData(data.jsonStr, clazz);
                    this.callback.onSuccess(requestId, obj,data.sign);
                }else{
                    Type genericSuperclass = this.callback.getClass().getGenericInterfaces()[0];
                    Type tp = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                    Class clazz = ReportHelper.getTypeArgumentClass(tp, 0);
                    JSONObject objJson=new JSONObject(data.jsonStr);
                    // APM instrumentation of toString()
                    if (!(objJson instanceof JSONObject)) {
                        objJson.toString();
                    } else {
                        NBSJSONObjectInstrumentation.toString((JSONObject) objJson);
                    }
                    // A missing "data" key throws JSONException, which becomes onFailure with code
                    // -1 and the exception message.
                    obj = JSON.parseObject(objJson.getString("data"), clazz);
                    this.callback.onSuccess(requestId, obj,data.sign);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback!= null) {
                this.callback.onFailure(requestId,-1 , e.getMessage());
            }
        }
    }
    @Override
    public void onError(String url, int error, String exception) {
        if (this.callback!= null) {
            this.callback.onError(url,error , exception);
        }
    }

    @Override
    public void onFailure(String url, int resCode, String data) {
        if (this.callback!= null) {
            // The url argument is passed into the callback's first slot, just as onSuccess passes
            // the request id there.
            this.callback.onFailure(url,resCode , data);
        }
    }
}
