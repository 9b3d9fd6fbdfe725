/*
 * Keeps a one-shot device location fix in LocationStore, throttled by a last-request time kept in
 * shared preferences. updateLocation checks, in order, the in-progress flag, the host's custom
 * controller, the configured interval and the time since the last request. It then calls
 * requestLocation, which checks permissions, writes a default location, picks an enabled provider
 * and registers the listener. The listener stores the first fix and unregisters itself.
 * refreshTask, posted 10 seconds after registration, unregisters the listener regardless and
 * clears locating so later calls can request again.
 */
package com.jd.ad.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.storage.prefs.SharedPrefs;
import com.jd.ad.sdk.util.HandlerUtils;
import com.jd.ad.sdk.util.LocationStore;
import com.jd.ad.sdk.util.LocationUtils;
import com.jd.ad.sdk.widget.JadCustomController;

public class LocationUpdater {
    public LocationManager locationManager;
    /**
     * Set by updateLocation and cleared only by refreshTask, which is posted through HandlerUtils
     * and may run on another thread; volatile makes the cleared value visible to later callers.
     */
    public volatile boolean locating = false;

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                locating = false;

                // Unregisters even when no fix arrived within the 10 seconds, so the listener is
                // not left registered after this task runs.
                removeListener();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    public final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                // 1. wgs84 坐标
                LocationStore.setLocation(location.getLatitude(), location.getLongitude());
                // 2. gcj02 坐标
                double[] value = LocationUtils.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
                LocationStore.setLocation(value[0], value[1]);

                // 3. 移除监听
                removeListener();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void removeListener() {
        try {
            if (locationManager == null) return;
            locationManager.removeUpdates(listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void scheduleRefresh() {
        HandlerUtils.postDelayed(refreshTask, 10000);
    }

    /**
     * The nested holder class is initialized only when first referenced, so the class loader
     * creates the single instance lazily and thread-safely.
     */
    public static class Holder {
        public static final LocationUpdater INSTANCE = new LocationUpdater();

        public static LocationUpdater get() {
            return INSTANCE;
        }
    }

    public static LocationUpdater getInstance() {
        return Holder.INSTANCE;
    }

    public static void stopUpdates(final LocationUpdater updater) {
        updater.removeListener();
    }

    private boolean requestLocation(Context context) {
        // Fine permission is tried first and coarse is accepted as a fallback. Without either,
        // nothing is stored and false is returned, so updateLocation records no request time.
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // The do/while(false) loop exists only so that each failed check can break to the single
        // false return below.
        do {
            // 1. 设置一个默认坐标，作为一个保底值
            final double[] value = LocationUtils.getDefaultLocation(context);
            LocationStore.setLocation(value[0], value[1]);

            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            if (locationManager == null) {
                break;
            }
            if (!hasEnabledProvider(locationManager)) {
                break;
            }

            // 2. 只响应一次的版本
            String provider = locationManager.getBestProvider(createCriteria(), true);
            if (provider == null) {
                break;
            }
            // 3. 请求定位，并设置定时移除定位区间
            locationManager.requestLocationUpdates(provider, 1000 * 60 * 60 * 2, 0, listener);
            scheduleRefresh();
            return true;
        } while (false);
        return false;
    }

    public static Criteria createCriteria(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        return criteria;
    }

    public long getLastRequestTime() {
        return SharedPrefs.DEFAULT.getValue("loc_last_req", long.class).longValue();
    }

    public void updateLocation(Context context) {
        try {
            // 正在定位，跳过；
            if (locating) return;

            // 检查定位权限
            final JadCustomController controller = JadYunSdk.mCustomController;
            if (controller != null && !controller.isCanUseLocation()) return;

            // 1. 定位间隔必须不小于 30 分钟 1000 * 60 * 30；
            final long interval = SdkConfig.getLocationInterval();
            // An interval below 30 minutes (1,800,000 ms) turns updating off completely; it is not
            // raised to the minimum.
            if (interval < 1000 * 60 * 30) return;

            final long ts = getLastRequestTime();
            // 使用定位请求的间隔为刷新间隔
            final boolean accept = (Math.abs(System.currentTimeMillis() - ts) > interval);
            // 2. 需避免重复定位和频繁定位
            if (!accept) return;
            // 3. 进行定位请求
            locating = requestLocation(context.getApplicationContext());
            if (locating) {
                // 4. 记录定位时间
                saveLastRequestTime(System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveLastRequestTime(long time) {
        SharedPrefs.DEFAULT.putValue("loc_last_req", time);
    }

    public boolean hasEnabledProvider(LocationManager manager) {
        final boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        final boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkEnabled || gpsEnabled;
    }
}
