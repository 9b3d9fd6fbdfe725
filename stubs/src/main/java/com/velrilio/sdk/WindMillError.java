package com.velrilio.sdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WindMillError {
    public int getErrorCode() { return 0; }
    public String getMessage() { return null; }
}
