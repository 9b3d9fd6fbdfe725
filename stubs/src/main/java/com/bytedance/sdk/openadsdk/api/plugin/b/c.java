package com.bytedance.sdk.openadsdk.api.plugin.b;

/** Stand-in for the Pangle plug-in loader's hex encoder: two lower-case digits a byte. */
public class c {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String a(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
