package com.mbridge.msdk.foundation.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Stand-in for Mintegral's MD5 helper: lower-case hex. */
public class SameMD5 {
    public static String getMD5(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }
}
