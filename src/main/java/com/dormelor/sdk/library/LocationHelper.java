/*
 * Holds location state and checks whether the GPS provider is on. Its nested listener receives
 * platform location callbacks and logs them.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper {
    public static final String TAG = "com.dormelor.sdk.library.w";
    public static LocationHelper instance;
    public boolean enabled = true;
    public Context context;
    public LocationData locationData;
    public String provider;
    public Location location;
    public LocationManager locationManager;
    public LocationUpdateListener listener;
    /**
     * context must be set before the first call, since the LocationManager is fetched lazily from
     * it and then reused.
     */
    public boolean isGpsEnabled() {
        if (locationManager == null) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

        }
        boolean gpsEnabled;
        // Only the GPS provider is checked, so a device with just network location on still
        // returns false.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsEnabled = true;
        } else {
            gpsEnabled = false;
        }
        return gpsEnabled;
    }


    /**
     * Implements the platform LocationListener, so it can be registered with a LocationManager for
     * updates.
     */
    public static class LocationUpdateListener implements LocationListener {

        public LocationUpdateListener(Context context, CallbackMarker ll) {
        }
        @Override
        public void onLocationChanged(Location location) {
            // Logs the longitude under TAG, then reads the fix fields that match LocationData's
            // fields.
            Log.d(TAG,"onLocationChanged=>"+location.getLongitude());
            double longitude =location.getLongitude(); // 经度
            double latitude = location.getLatitude(); // 纬度
            double altitude = location.getAltitude();  //海拔
            float accuracy=location.getAccuracy(); //精度 米
            float bearing=location.getBearing();
            float speed=location.getSpeed(); //速度
            long time =location.getTime();
        }
        /**
         * Provider and status changes are only logged, at error level.
         */
        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled");
        }
        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled");
        }
        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            Log.e(TAG, "onStatusChanged");
        }
    }
}
