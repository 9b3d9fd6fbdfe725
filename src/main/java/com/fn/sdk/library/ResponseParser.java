/*
 * Turns a JSON server reply into either a typed object or raw bytes, both read from its "data"
 * field. One shared instance is created lazily by getInstance.
 */
package com.fn.sdk.library;

import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static final String TAG = "com.fn.sdk.library.v";

    public static ResponseParser instance;

    public static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    public <T> T parseResponse(String response, Class<T> cls) throws JSONException {
        // Throws JSONException when the text is not a JSON object or has no data key.
        JSONObject json = new JSONObject(response);
        HttpPostExecutor.log(TAG, NBSJSONObjectInstrumentation.toString(json));
        String data = json.getString("data");
        // data holds JSON text of its own, which FastJsonParser maps onto cls.
        return FastJsonParser.parse(data, cls);
    }

    public byte[] decodeData(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        verifySign(json.getString("sign"));
        String dataStr = json.getString("data");
        HttpPostExecutor.log(TAG, "sourceStr=>" + dataStr);
        // The first ten characters are dropped before Base64 decoding, so for a 14-character data
        // string only the last four are decoded; a string shorter than ten throws
        // StringIndexOutOfBoundsException.
        dataStr = dataStr.substring(10);
        HttpPostExecutor.log(TAG, "substr:=>" + dataStr);
        return Base64.decode(dataStr, Base64.DEFAULT);
    }

    public void verifySign(String sign) {
    }
}
