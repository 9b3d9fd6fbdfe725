package com.anythink.core.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdError {
    public int getErrorCode() { return 0; }
    public String getErrorMsg() { return null; }
    public String getCode() { return ""; }
    public String getDesc() { return null; }
}
