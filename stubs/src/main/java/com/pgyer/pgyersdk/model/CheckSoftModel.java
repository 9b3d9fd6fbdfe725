package com.pgyer.pgyersdk.model;

/** Stand-in for the Pgyer SDK's version answer (the fields the app reads). */
public class CheckSoftModel {
    private boolean needForceUpdate;
    private String downloadURL;
    private String buildVersion;
    private String buildUpdateDescription;

    public boolean isNeedForceUpdate() {
        return needForceUpdate;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }
}
