package com.yd.config.exception;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class YdError {
    public int getCode() { return 0; }
    public String getMsg() { return null; }
}
