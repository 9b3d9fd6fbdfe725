package com.yd.config.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the YD ad SDK's request cipher. The network's key can't be had and nothing reaches
 * it (AdHttpUtils answers every request with an error), so the payload is only made URL-safe.
 */
public class AdAESUtils {
    private static final AdAESUtils INSTANCE = new AdAESUtils();

    public static AdAESUtils getInstance() {
        return INSTANCE;
    }

    public String encryptSafeUrlData(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
