package com.jd.ad.sdk.model;

/** Stand-in for the JD ad SDK's ad response; the stand-in network sends none. */
public class AdData {
}
