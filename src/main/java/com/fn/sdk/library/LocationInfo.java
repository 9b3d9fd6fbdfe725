/*
 * Holds one location fix as a serializable value object whose fields are public. The one-argument
 * constructor records only whether a fix was obtained. The full constructor always sets
 * locationStatus to true and fills the coordinates, accuracy, bearing, speed and time. toString
 * prints every field under the label LocationData.
 */
package com.fn.sdk.library;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    public boolean locationStatus = false;
    public double longitude;
    public double latitude;
    public double altitude;
    public float accuracy;
    public float bearing;
    public float speed;
    public long time;

    /**
     * Pass false to mark a failed lookup; every numeric field then keeps its Java default of 0.
     */
    public LocationInfo(boolean locationStatus) {
        this.locationStatus = locationStatus;
    }

    public LocationInfo(double longitude, double latitude, double altitude, float accuracy, float bearing, float speed, long time) {
        this.locationStatus = true;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LocationData{" +
                "locationStatus=" + locationStatus +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", altitude=" + altitude +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", speed=" + speed +
                ", time=" + time +
                '}';
    }
}
