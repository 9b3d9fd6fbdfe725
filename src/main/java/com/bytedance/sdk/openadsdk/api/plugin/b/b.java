/*
 * Wraps JSON in an envelope whose message is either an encrypted string or the plain text, the
 * plain text being used when encryption yields nothing or throws. Encryption draws a fresh
 * 32-character token and a 16-character IV from SecureRandom and swaps the token's halves to form
 * the key argument. The output is prefixed with "3", the token and the IV.
 */
package com.bytedance.sdk.openadsdk.api.plugin.b;

import android.text.TextUtils;

import com.bytedance.JProtect;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.security.SecureRandom;

import org.json.JSONObject;

public class b {

    public static String a() {
        String token = a(16);
        // The 16 random bytes must come back as exactly 32 characters; any other length counts as
        // failure.
        if (token == null || token.length() != 32) {
            return null;
        }
        return token;
    }

    public static String a(int len) {
        // A new SecureRandom is made on each call, and any exception becomes null.
        SecureRandom secureRandom = new SecureRandom();
        try {
            byte[] bytes = new byte[len];
            secureRandom.nextBytes(bytes);
            return c.a(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    @JProtect
    public static String a(String plain) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        String token = a();
        String token2 = a(token, 32);
        String iv = b();
        return "3"
                + token
                + iv
                + ((token2 == null || iv == null) ? null : a.a(plain, iv, token2));
    }

    public static String a(String token, int len) {
        if (token == null || token.length() != len) {
            return null;
        }
        // Example: "abcd" with len 4 gives l = 2 and returns "cd" + "ab" = "cdab". Null or a wrong
        // length returns null.
        int l = len / 2;
        return token.substring(l, len) + token.substring(0, l);
    }

    @JProtect
    public static JSONObject a(JSONObject json) {
        JSONObject result = new JSONObject();
        if (json == null) {
            return result;
        }
        try {
            String data = null;
            data = a(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)json));
            if (!TextUtils.isEmpty(data)) {
                result.put("message", data);
                // cypher 3 marks encrypted output, matching the "3" prefix; 0 marks plain text.
                result.put("cypher", 3);
            } else {
                result.put("message", !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)json));
                result.put("cypher", 0);
            }
        } catch (Throwable throwable) {
            //ignore exception
            try {
                result.put("message", !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)json));
                result.put("cypher", 0);
            } catch (Throwable ignore) {
                // do nothing
            }
        }

        return result;
    }

    public static String b() {
        String iv = a(8);
        // The 8 random bytes must yield exactly 16 characters.
        if (iv == null || iv.length() != 16) {
            return null;
        }
        return iv;
    }

}
