package com.mbridge.msdk.appwall.model;

/** Stand-in for Mintegral's wall page size: ads per request and in all. */
public class LoadConfig {
    private int adNum = 20;
    private int totalNum = 20;

    public int getAdNum() { return adNum; }
    public int getTotalNum() { return totalNum; }
}
