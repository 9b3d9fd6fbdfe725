package com.jd.ad.sdk.util;

import com.jd.ad.sdk.net.ResponseParser;

/** Stand-in for the JD ad SDK's parser factory. */
public class ParserFactory {
    public static ResponseParser create() {
        return new ResponseParser();
    }
}
