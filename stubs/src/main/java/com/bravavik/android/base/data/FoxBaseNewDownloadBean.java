package com.bravavik.android.base.data;

import java.io.Serializable;

/** Stand-in for the Fox ad SDK's download offer: the app to download and the texts of its dialog. */
public class FoxBaseNewDownloadBean implements Serializable {
    private String url;
    private String packageName;
    private String appIconUri;
    private String applicationName;
    private String title;
    private String desc;
    private String slotId;
    private String tmId;
    private int styleControl;

    public String getUrl() { return url; }
    public String getPackageName() { return packageName; }
    public String getAppIconUri() { return appIconUri; }
    public String getApplicationName() { return applicationName; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getSlotId() { return slotId; }
    public String getTmId() { return tmId; }
    public int getStyleControl() { return styleControl; }
}
