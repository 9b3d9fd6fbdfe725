package com.dormelor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dormelor.sdk.common.helper.AppUtils;
import com.dormelor.sdk.library.CheckReportCallback;
import com.dormelor.sdk.library.ConfigUpdateTask;
import com.dormelor.sdk.library.DeviceIdProvider;
import com.dormelor.sdk.library.DeviceInfo;
import com.dormelor.sdk.library.LocationData;
import com.dormelor.sdk.library.LocationHelper;
import com.dormelor.sdk.library.PhoneInfoReader;
import com.dormelor.sdk.library.ReportHelper;
import com.dormelor.sdk.library.ScreenSize;
import com.dormelor.sdk.library.SdkContextHolder;
import com.dormelor.sdk.library.SdkLogger;
import com.dormelor.sdk.library.SdkMainHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DormeLorConf {
    private static DormeLorConf config = null;
    public static boolean initializeSkd = false;//是否初始化sdk
    public static final String sdkPackageName = "com.dormelor.sdk";
    private String appId = "";
    private boolean isTest = false;
    private boolean isDebug = true;
    private boolean sdkDebug = true;
    private Context applicationContext;
    public static DeviceInfo deviceInfo;
    public static String DataBindBytes = "1";
    public Handler mSubHandler;

    private DormeLorConf(Builder builder) {
        appId = builder.appId;
        isTest = builder.isTest;
        isDebug = builder.isDebug;
        // The static singleton is replaced on every build, so the last built config is the one
        // config() returns.
        config = this;
    }

    public static class Builder {
        private String appId;
        private boolean isTest = false;
        private boolean isDebug = false;

        public DormeLorConf build() {
            if (TextUtils.isEmpty(this.appId)) {
                // An empty appId only logs and clears initializeSkd. build() still returns an
                // instance.
                Log.e("5.4.6" + "" + 50103, "appId was error");
                DormeLorConf.initializeSkd = false;
            }
            return new DormeLorConf(this);
        }

        public Builder appId(String value) {
            appId = value;
            return this;
        }

        public Builder test(boolean value) {
            this.isTest = value;
            return this;
        }
        public Builder debug(boolean value) {
            this.isDebug = value;
            return this;
        }


        public String getAppId() {
            return appId;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public boolean isTest() {
            return isTest;
        }
    }

    public void checkInit() {
        Context context = applicationContext;
        Map<String, String> postData = new HashMap<>();
        final String url = ReportHelper.buildUrl("/check/init_jc");
        final Map<String, String> params = ReportHelper.signParams(postData);
        ReportHelper.httpPost(url, params, new CheckReportCallback(context));
    }

    /**
     * 检查appId是否为空
     */
    public DormeLorConf init() {
        // This checks the static singleton, not this instance.
        if (TextUtils.isEmpty(config.getAppId())) {
            Log.e("5.4.6" + "" + 50103, "init error appId empty");
            DormeLorConf.initializeSkd = false;
        }
        return this;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void loader(Context context) {
        applicationContext = context;
        // The setup below runs only until initializeSkd is set. checkInit() at the end runs on
        // every call.
        if (!initializeSkd) {
            if (SdkContextHolder.instance == null) {
                SdkContextHolder.instance = new SdkContextHolder();
            }
            SdkContextHolder sdkContextHolder = SdkContextHolder.instance;
            SdkContextHolder.Listener listener = new SdkContextHolder.Listener() {
            };
            sdkContextHolder.context = context;
            // Device data is collected only while the static deviceInfo is null. It is assigned at
            // the end of this block, so later loads skip collection.
            if (deviceInfo == null) {
                if (LocationHelper.instance == null) {
                    LocationHelper.instance = new LocationHelper();
                }
                LocationHelper locationHelper = LocationHelper.instance;
                // A null context keeps the helper's previous context. The calls below depend on
                // that context being non-null.
                if (context != null) {
                    locationHelper.context = context;
                }
                // With lastKnownOnly forced to true, only the last-known-location path runs here.
                // No updates are requested.
                locationHelper.enabled = true;
                if (locationHelper.locationManager == null) {
                    locationHelper.locationManager = (LocationManager) locationHelper.context.getSystemService("location");
                }
                PackageManager packageManager = locationHelper.context.getPackageManager();
                // A result of 0 is PackageManager.PERMISSION_GRANTED. Either fine or coarse
                // permission is enough.
                boolean fineGranted = packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION",
                        locationHelper.context.getPackageName()) == 0;
                boolean coarseGranted = packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                        locationHelper.context.getPackageName()) == 0;
                if (!fineGranted && !coarseGranted) {
                    if (locationHelper.enabled) {
                        Log.e(AppUtils.getSdkVersionName(), "The location permission is not obtained");
                    }
                } else {
                    SdkLogger.log("", "isopengps=>" + locationHelper.isGpsEnabled());
                    Criteria criteria;
                    if (locationHelper.isGpsEnabled()) {
                        for (String provider : locationHelper.locationManager.getProviders(true)) {
                            SdkLogger.log("", provider);
                        }
                        criteria = new Criteria();
                        // 1 is Criteria.ACCURACY_FINE here, and on line 380 it is POWER_LOW.
                        criteria.setAccuracy(1);
                        criteria.setAltitudeRequired(true);
                        criteria.setBearingRequired(false);
                        criteria.setSpeedRequired(false);
                        criteria.setPowerRequirement(1);
                    } else {
                        criteria = null;
                    }
                    if (criteria != null) {
                        if (locationHelper.enabled) {
                            LocationManager locationManager = locationHelper.locationManager;
                            Location lastKnownLocation = locationManager.getLastKnownLocation(
                                    locationManager.getBestProvider(criteria, false));
                            locationHelper.location = lastKnownLocation;
                            if (lastKnownLocation != null) {
                                locationHelper.locationData = new LocationData(lastKnownLocation.getLongitude(),
                                        locationHelper.location.getLatitude(), locationHelper.location.getAltitude(),
                                        locationHelper.location.getAccuracy(), locationHelper.location.getBearing(),
                                        locationHelper.location.getSpeed(), locationHelper.location.getTime());
                            }
                        } else {
                            String provider = locationHelper.locationManager.getBestProvider(criteria, false);
                            locationHelper.provider = provider;
                            LocationHelper.LocationUpdateListener updateListener =
                                    new LocationHelper.LocationUpdateListener(locationHelper.context, null);
                            locationHelper.listener = updateListener;
                            locationHelper.locationManager.requestLocationUpdates(provider, 0L, 0.0F, updateListener);
                        }
                    } else if (!locationHelper.enabled) {
                        throw null;
                    }
                }
                LocationData currentLocation = locationHelper.locationData;
                // With no location, a placeholder LocationData(false) is passed on instead of
                // null.
                LocationData locationData = currentLocation == null ? new LocationData(false) : currentLocation;
                Context holderContext = sdkContextHolder.context;
                PhoneInfoReader phoneInfoReader = new PhoneInfoReader(holderContext);
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) holderContext.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                ScreenSize screenSize = new ScreenSize(widthPixels, heightPixels);
                SdkLogger.log("", screenSize.toString());
                DeviceIdProvider idProvider = new DeviceIdProvider();
                String uniqueId = idProvider.getDeviceId(sdkContextHolder.context);
                // An empty id gets one retry after 50 ms. If it is still empty, a new id is
                // created. If the sleep is interrupted, uniqueId stays empty.
                if (TextUtils.isEmpty(uniqueId)) {
                    // retry once after a short delay, then fall back to a generated id
                    try {
                        Thread.sleep(50L);
                        uniqueId = !TextUtils.isEmpty(idProvider.getDeviceId(sdkContextHolder.context))
                                ? idProvider.getDeviceId(sdkContextHolder.context) : idProvider.generateUuid();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                DeviceInfo holderInfo = sdkContextHolder.info;
                String deviceId;
                try {
                    // A missing permission, a null result and any thrown exception all leave
                    // deviceId as an empty string, never null.
                    if (phoneInfoReader.context.getPackageManager()
                            .checkPermission("android.permission.READ_PHONE_STATE", phoneInfoReader.context.getPackageName()) == 0) {
                        deviceId = ((TelephonyManager) phoneInfoReader.context.getSystemService("phone")).getDeviceId();
                        if (deviceId == null) {
                            deviceId = "";
                        }
                    } else {
                        deviceId = "";
                    }
                } catch (Exception e) {
                    deviceId = "";
                }
                holderInfo.deviceId = deviceId;
                // The IMEI from slot 0 is preferred. Slot 1 is used only when slot 0 is empty.
                sdkContextHolder.info.imei = TextUtils.isEmpty(phoneInfoReader.getSubscriberId(0))
                        ? phoneInfoReader.getSubscriberId(1) : phoneInfoReader.getSubscriberId(0);
                holderInfo = sdkContextHolder.info;
                holderInfo.subscriberId = "";
                holderInfo.uniqueId = uniqueId;
                String androidId = Settings.Secure.getString(phoneInfoReader.context.getContentResolver(), "android_id");
                holderInfo.androidId = androidId == null ? "" : androidId;
                // 0 is TimeZone.SHORT, and false selects the standard-time name rather than the
                // daylight-time name.
                sdkContextHolder.info.timeZone = TimeZone.getDefault().getDisplayName(false, 0);
                sdkContextHolder.info.screenWidth = String.valueOf(screenSize.width);
                sdkContextHolder.info.screenHeight = String.valueOf(screenSize.height);
                sdkContextHolder.info.apnType = "" + AppUtils.getAPNType(sdkContextHolder.context);
                sdkContextHolder.info.mobileOperator = "" + AppUtils.getMobileOperatorName(sdkContextHolder.context);
                holderInfo = sdkContextHolder.info;
                String macAddress = ((WifiManager) phoneInfoReader.context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                holderInfo.mac = macAddress == null ? "" : macAddress;
                sdkContextHolder.info.sdkVersion = AppUtils.getSdkVersionName();
                holderInfo = sdkContextHolder.info;
                String appName = AppUtils.getAppName(sdkContextHolder.context);
                // escape characters outside printable ASCII as \\uXXXX
                StringBuffer buffer = new StringBuffer();
                int length = appName.length();
                for (int index = 0; index < length; index++) {
                    char charAt = appName.charAt(index);
                    if (charAt > '\u001f' && charAt < '\u007f') {
                        buffer.append(charAt);
                    } else {
                        buffer.append(String.format("\\u%04x", Integer.valueOf(charAt)));
                    }
                }
                holderInfo.appName = buffer.toString();
                sdkContextHolder.info.versionName = AppUtils.getVersionName(sdkContextHolder.context);
                sdkContextHolder.info.packageName = AppUtils.getPackageName(sdkContextHolder.context);
                holderInfo = sdkContextHolder.info;
                holderInfo.osName = "android";
                holderInfo.osVersion = Build.VERSION.RELEASE;
                holderInfo.model = Build.MODEL;
                holderInfo.brand = Build.BRAND;
                holderInfo.kernelVersion = AppUtils.getKernelVersion();
                holderInfo = sdkContextHolder.info;
                holderInfo.manufacturer = Build.MANUFACTURER;
                holderInfo.densityDpi = "" + sdkContextHolder.context.getResources().getDisplayMetrics().densityDpi;
                holderInfo = sdkContextHolder.info;
                holderInfo.device = Build.DEVICE;
                holderInfo.density = "" + sdkContextHolder.context.getResources().getDisplayMetrics().density;
                sdkContextHolder.info.ramSize = AppUtils.getRAMTotalMemorySize(sdkContextHolder.context);
                sdkContextHolder.info.diskSize = AppUtils.getDiskSize(sdkContextHolder.context);
                // This sets the static field only after every field above is filled.
                deviceInfo = sdkContextHolder.info;
                // The config update runs on its own thread, so loader returns without waiting for
                // it.
                new Thread(new ConfigUpdateTask(sdkContextHolder, locationData)).start();
            }

            // The handler is built even when deviceInfo already existed. It needs the holder
            // context to be set.
            sdkContextHolder.handler = new SdkMainHandler(sdkContextHolder, sdkContextHolder.context.getMainLooper(), listener);
            initializeSkd = true;
        }
        checkInit();
    }

    public boolean isTest() {
        return isTest;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean sdkDebug() {
        return sdkDebug;
    }

    /**
     * If no Builder has built a config yet, this logs error 50102 and returns null. Callers must
     * handle null.
     */
    public static DormeLorConf config() {
        if (config == null) {
            String error = String.format("sdk was not init(%d)", 50102);
            Log.e("fn sdk init", error);
            config = null;
        }
        return config;
    }

    public boolean getIsInitializeSkd() {
        return initializeSkd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
