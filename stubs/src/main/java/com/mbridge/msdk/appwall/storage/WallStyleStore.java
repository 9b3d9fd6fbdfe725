package com.mbridge.msdk.appwall.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Mintegral's wall style store: styles per app and unit, kept in memory. */
public class WallStyleStore {
    private static final WallStyleStore INSTANCE = new WallStyleStore();
    private final Map<String, String> styles = new ConcurrentHashMap<>();

    public static WallStyleStore getInstance() {
        return INSTANCE;
    }

    public void saveStyle(String appId, String unitId, String style) {
        styles.put(appId + "_" + unitId, style);
    }
}
