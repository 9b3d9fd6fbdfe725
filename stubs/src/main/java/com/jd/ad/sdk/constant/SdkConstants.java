package com.jd.ad.sdk.constant;

/** Stand-in for the JD ad SDK's constants. */
public class SdkConstants {
    public static final String CHARSET = "UTF-8";
}
