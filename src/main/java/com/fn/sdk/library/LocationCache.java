/*
 * Caches the device location for the whole process. It refreshes from LocationHelper, using
 * last-known positions only, at most once per cacheTtl seconds unless nothing is cached yet.
 * getInstance lazily creates the single instance under a class lock. setContext must be called
 * before getLocation, which returns null without a context or when neither location permission is
 * granted.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 地理位置缓存
 */
public class LocationCache {
    public static LocationCache instance;
    /**
     * Static, in seconds, and set at class load. So a first call within ten minutes of loading
     * refreshes through the null-location branch instead.
     */
    public static long lastUpdate = System.currentTimeMillis() / 1000;
    public static long cacheTtl = 10 * 60;//10分钟
    public LocationInfo location;
    public Context context;

    public synchronized static LocationCache getInstance() {
        if (null == instance) {
            instance = new LocationCache();
        }
        return instance;
    }

    public LocationCache setContext(Context context) {
        this.context = context;
        return this;
    }

    public synchronized LocationInfo getLocation() {
        if (null == context)
            return null;
        boolean hasFineLocation = false;
        boolean hasCoarseLocation = false;
        PackageManager pm = this.context.getPackageManager();
        int gps = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", this.context.getPackageName());
        int aps = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", this.context.getPackageName());
        if (gps == PackageManager.PERMISSION_GRANTED) {
            hasFineLocation = true;
        }
        if (aps == PackageManager.PERMISSION_GRANTED) {
            hasCoarseLocation = true;
        }
        if (false == hasFineLocation && false == hasCoarseLocation)
            return null;
        long currentTime = System.currentTimeMillis() / 1000;
        // With lastUpdate at 1000, a call at 1601 refreshes (601 > 600), while a call at 1600
        // returns the cached value.
        if ((currentTime - lastUpdate) > cacheTtl) {
            LocationHelper lh = LocationHelper.getInstance().setContext(this.context);
            lh.setLastKnownOnly(true).refresh();
            location = lh.getLocationInfo();
            lastUpdate = System.currentTimeMillis() / 1000;
        } else if (null == location) {
            LocationHelper lh = LocationHelper.getInstance().setContext(this.context);
            lh.setLastKnownOnly(true).refresh();
            location = lh.getLocationInfo();
            lastUpdate = System.currentTimeMillis() / 1000;
        }
        return location;
    }
}
