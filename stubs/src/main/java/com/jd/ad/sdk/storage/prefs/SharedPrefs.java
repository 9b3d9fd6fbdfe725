package com.jd.ad.sdk.storage.prefs;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the JD ad SDK's preferences: one preferences file of the running application. */
public enum SharedPrefs {
    DEFAULT;

    private SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("jad_sdk", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> type) {
        SharedPreferences p = prefs();
        if (type == long.class || type == Long.class) {
            return (T) Long.valueOf(p.getLong(key, 0L));
        }
        if (type == int.class || type == Integer.class) {
            return (T) Integer.valueOf(p.getInt(key, 0));
        }
        if (type == boolean.class || type == Boolean.class) {
            return (T) Boolean.valueOf(p.getBoolean(key, false));
        }
        return (T) p.getString(key, null);
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, value == null ? null : value.toString());
        }
        e.apply();
    }
}
