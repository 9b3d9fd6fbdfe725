package com.mbridge.msdk.foundation.db;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for Mintegral's recently-installed-campaign table (TTC ids per unit, a day long), kept in memory. */
public class TtcDao {
    private static final long TTL = 24L * 60 * 60 * 1000;
    private static TtcDao instance;
    private final Map<String, Map<String, Long>> ids = new HashMap<>();

    public static synchronized TtcDao getInstance(ErrorFormatter db) {
        if (instance == null) {
            instance = new TtcDao();
        }
        return instance;
    }

    public synchronized void clearExpired() {
        long now = System.currentTimeMillis();
        for (Map<String, Long> unit : ids.values()) {
            for (Iterator<Long> it = unit.values().iterator(); it.hasNext(); ) {
                if (now - it.next() > TTL) {
                    it.remove();
                }
            }
        }
    }

    /** The unit's ids, comma-separated; null when there are none. */
    public synchronized String getTtcIds(String unitId) {
        Map<String, Long> unit = ids.get(unitId);
        return unit == null || unit.isEmpty() ? null : TextUtils.join(",", unit.keySet());
    }
}
