/*
 * Holds one public string read through getKey; it stays null until assigned.
 */
package com.fn.sdk.httpapi.databean.initsdk;

/**
 * The server's answer to /common/ipsdk: the key handed to FnInitAdListener.ipSdk.
 */
public class InitIpSdkResponse {
    public String key;

    public String getKey() {
        return key;
    }
}
