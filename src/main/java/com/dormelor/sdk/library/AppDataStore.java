/*
 * Lazily created singleton that reads a saved package list string from the private "package_data"
 * preferences.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppDataStore {
    public static AppDataStore instance;

    public static synchronized AppDataStore getInstance() {
        if (instance == null)
            instance = new AppDataStore();
        return instance;
    }

    public synchronized String getPackageList(Context activity, String defaultValue) {
        SharedPreferences share = activity.getSharedPreferences("package_data", Context.MODE_PRIVATE);
        String value = share.getString("package_list", defaultValue);
        // A stored or default value that is null or empty comes back as "", so callers never get
        // null.
        if (TextUtils.isEmpty(value))
            return "";
        return value;
    }
}
