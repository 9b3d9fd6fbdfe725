/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lower-case hex characters.
 */
package com.fn.sdk.library;

import java.security.MessageDigest;

/**
 * MD5 of a string, as lower-case hex (ParamEncoder upper-cases it for the request sign).
 */
public class Md5Util {
    public static String md5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff", and
                // %02x pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown charset or a missing algorithm returns an empty string instead of
            // throwing. A null text also ends here, through the NullPointerException from
            // getBytes.
            return "";
        }
    }
}
