/*
 * Serializable snapshot of a location fix: a flag telling whether location was enabled, plus the
 * fix fields taken from a platform Location.
 */
package com.dormelor.sdk.library;

import java.io.Serializable;

public class LocationData implements Serializable {
    public boolean locationStatus=false;//是否开启定位
    //获取经度
    public double longitude;
    public double latitude;//纬度
    //获取海拔
    public double altitude;//m
    //获取定位精度米
    public float accuracy;
    //获取方向角
    public float  bearing;
    //获取速度
    public float speed;
    //获取时间
    public long time;
    /**
     * Status-only form: the numeric fields stay at zero, so readers should check locationStatus
     * before using them.
     */
    public LocationData(boolean status){
        this.locationStatus=status;
    }

    /**
     * A full fix always sets locationStatus to true.
     */
    public LocationData(double longitude,double latitude,double altitude,float accuracy,float bearing,float speed,long time){
        this.locationStatus=true;
        this.longitude=longitude;
        this.latitude=latitude;
        this.altitude=altitude;
        this.accuracy=accuracy;
        this.bearing=bearing;
        this.speed=speed;
        this.time=time;
    }
    /**
     * Lists every field in declaration order, for example "LocationData{locationStatus=false,
     * longitude=0.0, ...}" for a status-only instance.
     */
    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("LocationData{");
        builder.append("locationStatus="+locationStatus);
        builder.append(", longitude="+longitude);
        builder.append(", latitude="+latitude);
        builder.append(", altitude="+altitude);
        builder.append(", accuracy="+accuracy);
        builder.append(", bearing="+bearing);
        builder.append(", speed="+speed);
        builder.append(", time="+time);
        builder.append("}");

        return builder.toString();
    }
}
