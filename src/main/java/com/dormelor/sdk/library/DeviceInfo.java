/*
 * A plain holder of device, app and location values, all kept as strings, that is filled once when
 * the SDK starts.
 */
package com.dormelor.sdk.library;

/**
 * What this SDK collects about the device at init and sends with its requests and tracking urls.
 */
public class DeviceInfo {
    /**
     * Every field starts as an empty string rather than null, so code that reads a value it never
     * collected gets "" and not a null.
     */
    public String imei = "";
    public String androidId = "";
    public String oaid = "";
    public String bid = "";
    public String mac = "";
    public String packageName = "";
    public String versionName = "";
    public String sdkVersion = "";
    public String userAgent = "";
    public String timeZone = "";
    public String screenWidth = "";
    public String screenHeight = "";
    public String apnType = "";
    public String mobileOperator = "";
    public String diskSize = "";
    public String ramSize = "";
    /**
     * These four fields are never set or read by any code in this document.
     */
    public String firstCollectedValue = "";
    public String secondCollectedValue = "";
    public String thirdCollectedValue = "";
    public String fourthCollectedValue = "";
    public String accuracy = "";
    public String appName = "";
    public String brand = "";
    public String density = "";
    public String densityDpi = "";
    public String device = "";
    public String deviceId = "";
    public String kernelVersion = "";
    /**
     * Latitude and longitude are stored as text, the same as the other fields, so they must be
     * parsed before any numeric use.
     */
    public String latitude = "";
    public String longitude = "";
    public String manufacturer = "";
    public String model = "";
    public String osName = "";
    public String osVersion = "";
    public String subscriberId = "";
    public String time = "";
    public String uniqueId = "";
}
