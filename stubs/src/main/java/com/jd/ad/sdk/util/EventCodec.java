package com.jd.ad.sdk.util;

import android.util.Base64;

/**
 * Stand-in for the JD ad SDK's event cipher for stored events. Its key can't be had; the stand-in
 * only keeps stored events text-safe (Base64), and decrypt undoes encrypt.
 */
public class EventCodec {
    public static byte[] encrypt(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
