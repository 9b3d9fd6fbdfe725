package com.mbridge.msdk.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Mintegral's settings store: no settings come from the ad network, so apps have none
 * of their own and get the defaults; nothing asks to be updated or requested.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private final Map<String, AppSetting> settings = new ConcurrentHashMap<>();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public Setting getSetting(String appId) {
        return appId == null ? null : settings.get(appId);
    }

    public AppSetting getAppSetting(String appId) {
        return appId == null ? null : settings.get(appId);
    }

    public AppSetting getDefaultSetting() {
        return new AppSetting();
    }

    public boolean shouldUpdateUnit(String unitId, String appId) {
        return false;
    }

    public boolean shouldRequest(String appId, int type, String unitId) {
        return false;
    }
}
