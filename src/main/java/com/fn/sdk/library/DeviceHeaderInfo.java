/*
 * A mutable bean holding app and device facts. ChannelSdkRegistry.loadDeviceInfo fills it once per
 * process and stores it in FnConfig.deviceInfo. Values are kept exactly as given, with no copying
 * or trimming. Any field may be null except those initialised to empty strings below, and even
 * those become null if a setter is passed null.
 */
package com.fn.sdk.library;

/**
 * The app and device facts sent as request headers (see HttpClient.buildHeaders), with getters and setters and no validation.
 */
public class DeviceHeaderInfo {
    public String appName;
    public String appPackage;
    /**
     * Set from DeviceIdHelper.obtainDeviceId, or from a generated UUID when that stays empty after
     * a retry. It can still be empty if the retry wait is interrupted.
     */
    public String deviceId;
    /**
     * Filled from DeviceInfo.getImei() during loadDeviceInfo.
     */
    public String imei;
    /**
     * kernelVersion, macAddress and androidId start as empty strings, so they are not null until a
     * setter assigns null. All other fields start as null.
     */
    public String kernelVersion="";
    public String macAddress="";
    public String sdkVersion;
    public String systemVersion;
    /**
     * Holds the numeric version code already turned into text by String.valueOf.
     */
    public String appVersionCode;
    public String appVersion;
    /**
     * Only androidId is initialised on this line; brand and model stay null.
     */
    public String brand,model,androidId="";


    public String getAndroidId() {
        return androidId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
