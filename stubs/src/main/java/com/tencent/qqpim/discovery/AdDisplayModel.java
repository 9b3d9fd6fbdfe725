package com.tencent.qqpim.discovery;

/** Stand-in for the ShanHu ad SDK's app ad: what to install or open. */
public class AdDisplayModel {
    public String packageName;
    public String appDownloadUrl;
    public String jumpUrl;
    public String uniqueKey;
}
