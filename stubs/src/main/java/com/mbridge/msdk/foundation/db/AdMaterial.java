package com.mbridge.msdk.foundation.db;

import com.mbridge.msdk.foundation.entity.CampaignFrequency;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Mintegral's frequency-cap table: kept in memory for the process. */
public class AdMaterial {
    private static AdMaterial instance;
    private final Map<String, CampaignFrequency> rows = new HashMap<>();

    public static synchronized AdMaterial getInstance(ErrorFormatter db) {
        if (instance == null) {
            instance = new AdMaterial();
        }
        return instance;
    }

    public synchronized boolean contains(String id) {
        return rows.containsKey(id);
    }

    public synchronized void insert(CampaignFrequency info) {
        rows.put(info.getId(), info);
    }

    /** One more showing of the campaign. */
    public synchronized void update(String id) {
        CampaignFrequency info = rows.get(id);
        if (info != null) {
            info.setCount(info.getCount() + 1);
            info.setTimestamp(System.currentTimeMillis());
        }
    }
}
