/*
 * Builds signed request parameters. A random dynamic key and a seconds timestamp are added to the
 * data, which is then serialized to JSON, Base64-encoded and URL-encoded into report_dataString.
 * The same data is signed: its keys are sorted and joined as key=value pairs, the secret is
 * appended, and the MD5 digest is uppercased. The secret is the first 16 characters of the dynamic
 * key.
 */
package com.fn.sdk.library;

import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ParamEncoder {
    /**
     * For example, {b=2, a=1} with secret s hashes "a=1&b=2&key=s".
     */
    public static String generateSign(Map<String, String> attributes, String secret) {
        String para = sortAndJoin(attributes);
        String str = para + "&key=" + secret;
        String newstr = Md5Util.md5(str, "UTF-8");
        newstr = newstr.toUpperCase();
        return newstr;
    }

    /**
     * A non-null caller map is modified in place by adding dynamicKey and timeStamp; a null map is
     * replaced by a new one.
     */
    public static Map<String, String> buildParams(Map<String, String> data) {
        long time = System.currentTimeMillis() / 1000;
        if (null == data) {
            data = new HashMap<>();
        }
        String timestamp = String.valueOf(time) + "";
        // A UUID with its hyphens removed is 32 hex characters, so substring(0, 16) below always
        // has enough characters.
        String appkey = UUID.randomUUID().toString().replace("-", "");
        data.put("dynamicKey", appkey);
        data.put("timeStamp", timestamp);
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObj = new JSONObject(data);
        String jsonString = NBSJSONObjectInstrumentation.toString(jsonObj);
        //base64 body
        String data_boly = null;
        try {
            data_boly = new String(Base64.encode(jsonString.getBytes("UTF-8"), Base64.DEFAULT));
            data_boly = URLEncoder.encode(data_boly, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        data_boly = data_boly.replaceAll("\n", "");
        params.put("report_dataString", data_boly);
        // The signature covers the data, including the two added fields, and is keyed by the first
        // half of dynamicKey.
        String sign = generateSign(data, appkey.substring(0, 16));
        params.put("sign", sign);
        return params;
    }

    /**
     * Keys are sorted in natural String order and joined as k=v pairs with "&" between them and no
     * trailing "&"; a null value prints as "null", and an empty map gives "".
     */
    public static String sortAndJoin(Map<String, String> attributes) {
        final List<String> paramNameList = new ArrayList<>(attributes.keySet());
        //按参数名排序
        Collections.sort(paramNameList);

        String str = "";
        for (int i = 0; i < paramNameList.size(); i++) {
            String paramName = paramNameList.get(i);
            Object value = attributes.get(paramName);
            if (i == paramNameList.size() - 1) {
                str = str + paramName + "=" + value;
            } else {
                str = str + paramName + "=" + value + "&";
            }
        }

        return str;
    }
}
