/*
 * Returns the MD5 digest of a string, encoded with the given charset, as lowercase hex; sign and
 * digest give the same result.
 */
package com.dormelor.sdk.library;

import java.security.MessageDigest;

/**
 * MD5 hex digests: the request sign and the hashed IMEI macro.
 */
public class SignUtil {
    public static String sign(String text, String charset) {
        return digest(text, charset);
    }

    public static String digest(String text, String charset) {
        // A null input returns an empty string instead of throwing.
        if (text == null) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) {
                // Each byte becomes two lowercase hex digits, so every successful result is
                // exactly 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown charset, or any other failure, also returns an empty string.
            return "";
        }
    }
}
