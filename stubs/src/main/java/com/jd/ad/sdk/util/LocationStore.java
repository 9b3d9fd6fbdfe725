package com.jd.ad.sdk.util;

/** Stand-in for the JD ad SDK's last known position. */
public class LocationStore {
    private static volatile double latitude;
    private static volatile double longitude;

    public static void setLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }
}
