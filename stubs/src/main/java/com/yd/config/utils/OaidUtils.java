package com.yd.config.utils;

/** Stand-in for the YD ad SDK's OAID reader: no advertising id is read, so it is empty. */
public class OaidUtils {
    public static String getOaid() {
        return "";
    }
}
