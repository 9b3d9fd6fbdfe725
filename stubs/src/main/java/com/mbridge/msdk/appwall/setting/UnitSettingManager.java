package com.mbridge.msdk.appwall.setting;

import com.mbridge.msdk.appwall.model.UnitSetting;

/** Stand-in for Mintegral's unit settings store: none come from the ad network. */
public class UnitSettingManager {
    private static final UnitSettingManager INSTANCE = new UnitSettingManager();

    public static UnitSettingManager getInstance() {
        return INSTANCE;
    }

    public UnitSetting getUnitSetting(String appId, String unitId) {
        return null;
    }
}
