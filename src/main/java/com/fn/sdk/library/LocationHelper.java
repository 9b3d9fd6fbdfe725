/*
 * Reads the device location through the platform LocationManager, either once from the last known
 * fix or continuously through a listener, chosen by lastKnownOnly. One shared instance comes from
 * getInstance, and setContext must be called before requestLocation or isGpsEnabled because both
 * look up the location service through context. requestLocation checks fine and coarse permission,
 * builds a coarse low-power Criteria only when the GPS provider is enabled, then either stores a
 * LocationInfo from the last known fix or registers a LocationListenerImpl that forwards updates
 * to the LocationUpdateCallback. Errors reach that callback only in continuous mode.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.dormelor.sdk.common.helper.AppUtils;

import java.util.List;

public class LocationHelper {
    public Context context;
    public LocationManager locationManager;
    public String provider;
    public LocationUpdateCallback listener;
    public LocationInfo locationInfo;
    public Location lastLocation;
    public LocationListenerImpl locationListener;
    /**
     * Defaults to true, so a fresh instance only reads the last known fix and registers for no
     * updates until setLastKnownOnly(false) is called.
     */
    public boolean lastKnownOnly = true;
    public static LocationHelper instance;
    public final static String TAG = "com.fn.sdk.library.q";

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Before any fix is stored this returns a new LocationInfo(false) on each call instead of
     * null, so callers need no null check; the placeholder is not cached.
     */
    public LocationInfo getLocationInfo() {
        if (locationInfo == null) {
            return new LocationInfo(false);
        }
        return locationInfo;
    }

    /**
     * Returns null whenever the GPS provider is disabled, even if other providers are on;
     * requestLocation treats null as location not enabled. The enabled provider names are only
     * logged.
     */
    public final Criteria buildCriteria() {
        LogUtil.logDebugTagged("", "isopengps=>" + isGpsEnabled());
        Criteria criteria = null;
        if (isGpsEnabled()) {
            //设置条件
            List<String> pros = locationManager.getProviders(true);
            for (String s : pros) {
                LogUtil.logDebugTagged("", s);
            }
            criteria = new Criteria();
            //定位精准度
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            //是否需要海拔
            criteria.setAltitudeRequired(false);
            //是否需要的方向
            criteria.setBearingRequired(false);
            //是否需要速度
            criteria.setSpeedRequired(false);
            //低功耗很少使用GPS
            criteria.setPowerRequirement(Criteria.POWER_LOW);
        }
        return criteria;
    }

    /**
     * Looks up the LocationManager on first use, so context must already be set; with a null
     * context the lookup throws NullPointerException.
     */
    public boolean isGpsEnabled() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    public void refresh() {
        requestLocation();
    }

    public final void requestLocation() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        //权限检测
        PackageManager pm = context.getPackageManager();
        // Either permission is enough; only when both fine and coarse are missing does the method
        // stop here.
        boolean permission_location = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()));
        boolean permission_coarse = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()));
        if (!permission_location && !permission_coarse) {
            // In continuous mode the missing permission goes to the callback as error 3001; in
            // last-known mode it is only written to the platform log.
            if (!lastKnownOnly) {
                if (listener != null) {
                    listener.onError(3001, "The location permission is not obtained");
                }
            } else {
                Log.e(AppUtils.getSdkVersionName(), "The location permission is not obtained");
            }
        } else {
            Criteria criteria = buildCriteria();
            if (criteria != null) {
                if (lastKnownOnly) {
                    lastLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
                    // A null last-known location leaves locationInfo as it was, so an earlier fix
                    // is kept.
                    if (lastLocation != null) {
                        locationInfo = new LocationInfo(lastLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getAltitude(), lastLocation.getAccuracy(), lastLocation.getBearing(), lastLocation.getSpeed(), lastLocation.getTime());
                    }

                } else {
                    //获取唯一有效的Provider
                    provider = locationManager.getBestProvider(criteria, true);
                    if (locationListener != null) {
                        locationManager.removeUpdates(locationListener);
                    }
                    //添加一个监听在locationManager上
                    locationListener = new LocationListenerImpl(context, listener);
                    // Minimum time 0 and distance 0 ask for every update. The listener is replaced
                    // on each call and the old one is removed first.
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                }
            } else {
                // Criteria is null only when GPS is off; continuous mode reports 3003, and
                // last-known mode stays silent.
                if (!lastKnownOnly && listener != null) {
                    listener.onError(3003, "Location not enabled");
                }
            }
        }
    }

    /**
     * Ignores a null context so an already set one is kept; returns this for chaining, e.g.
     * getInstance().setContext(ctx).setLastKnownOnly(false).refresh().
     */
    public LocationHelper setContext(Context context) {
        if (context != null) {
            this.context = context;
        }
        return this;
    }

    public LocationHelper setLastKnownOnly(boolean last) {
        this.lastKnownOnly = last;
        return this;
    }

    /**
     * Forwards platform location events to LocationUpdateCallback; the Context argument is not kept.
     */
    public static class LocationListenerImpl implements LocationListener {
        public LocationUpdateCallback callback;

        public LocationListenerImpl(Context context, LocationUpdateCallback listener) {
            this.callback = listener;
        }

        /**
         * Builds a fresh LocationInfo from every update and hands it to the callback only; the
         * helper's locationInfo field is not written on this path, so getLocationInfo does not
         * reflect continuous updates.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged=>" + location.getLongitude());
            LocationInfo info = new LocationInfo(location.getLongitude(), location.getLatitude(), location.getAltitude(), location.getAccuracy(), location.getBearing(), location.getSpeed(), location.getTime());
            if (callback != null) {
                callback.onLocationResult(info);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged");
            if (callback != null) {
                callback.onLocationStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled");
            if (callback != null) {
                callback.onProviderStateChanged(provider, true);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled");
            if (callback != null) {
                // onProviderEnabled passes true and onProviderDisabled passes false, so the callback
                // can tell them apart from this flag.
                callback.onProviderStateChanged(provider, false);
            }
        }
    }
}
