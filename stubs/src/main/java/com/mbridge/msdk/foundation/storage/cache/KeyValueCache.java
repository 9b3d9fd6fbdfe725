package com.mbridge.msdk.foundation.storage.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Mintegral's key-value cache: kept in memory for the process. */
public class KeyValueCache {
    private static final KeyValueCache INSTANCE = new KeyValueCache();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static KeyValueCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String get(String key) {
        return values.get(key);
    }
}
