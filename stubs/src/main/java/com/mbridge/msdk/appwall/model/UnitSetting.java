package com.mbridge.msdk.appwall.model;

/** Stand-in for Mintegral's unit settings: the settings version id. */
public class UnitSetting {
    private String settingId;

    public String getSettingId() { return settingId; }
}
