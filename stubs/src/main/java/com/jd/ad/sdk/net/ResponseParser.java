package com.jd.ad.sdk.net;

/** Stand-in for the JD ad SDK's response parser; no response arrives to parse. */
public class ResponseParser {
}
