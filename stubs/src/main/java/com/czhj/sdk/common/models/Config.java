package com.czhj.sdk.common.models;

/** Stand-in for Sigmob's shared settings: holds what the ad SDK's config sets. */
public class Config {
    private static final Config INSTANCE = new Config();
    private boolean debug;
    private boolean bootMarkDisabled;
    private boolean oaidApiDisabled;
    private int disableUpOaid;
    private String logUrl;
    private int sendLogInterval;
    private int maxSendLogRecords;

    public static Config sharedInstance() {
        return INSTANCE;
    }

    public void update(boolean debug, boolean bootMarkDisabled, boolean oaidApiDisabled, int disableUpOaid, String logUrl,
                       int sendLogInterval, int maxSendLogRecords) {
        this.debug = debug;
        this.bootMarkDisabled = bootMarkDisabled;
        this.oaidApiDisabled = oaidApiDisabled;
        this.disableUpOaid = disableUpOaid;
        this.logUrl = logUrl;
        this.sendLogInterval = sendLogInterval;
        this.maxSendLogRecords = maxSendLogRecords;
    }
}
