/*
 * Builds the tables that map an SDK name or a channel to an adapter class, and fills the
 * process-wide device info. getInstance() creates one shared instance, and its constructor loads
 * the class lists and creates empty static maps. init(Context) then stores the context, fills
 * FnConfig.deviceInfo once, and registers every listed class. Registration instantiates each class
 * to read its name, version, package and channel, and the maps keep the class, not the instance.
 * Other code, such as BiddingChannelAdStarter, reads the static maps directly.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.config.FnConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry that maps SDK names and channels to adapter classes. The four maps are static but are
 * reset each time an instance is built.
 */
public class ChannelSdkRegistry {
    /**
     * The constructor replaces this list with SdkModelRegistry.getModelClasses(). A null or empty
     * result is tolerated by registerAllSdks.
     */
    public List<Class<?>> adSdkClasses = new ArrayList<>();
    public List<Class<?>> initSdkClasses = new ArrayList<>();
    public static ChannelSdkRegistry instance;
    public Context context;
    /**
     * sdkNameMap is keyed by SDK name and sdkChannelMap by channel. The two init maps use the same
     * keys for BaseChannel classes.
     */
    public static SdkClassMap sdkNameMap;
    public static SdkClassMap sdkChannelMap;
    public static SdkClassMap initNameMap;
    public static SdkClassMap initChannelMap;

    /**
     * Creates the instance lazily but does not call init(Context), so the maps stay empty until a
     * caller does.
     */
    public static ChannelSdkRegistry getInstance() {
        if (instance == null) {
            instance = new ChannelSdkRegistry();
        }
        return instance;
    }

    /**
     * Building a second instance replaces the static maps, dropping anything registered earlier.
     */
    public ChannelSdkRegistry() {
        adSdkClasses = SdkModelRegistry.getModelClasses();
        initSdkClasses = InitSdkClassList.getClasses();
        sdkNameMap = new SdkClassMap();
        sdkChannelMap = new SdkClassMap();
        initNameMap = new SdkClassMap();
        initChannelMap = new SdkClassMap();
    }

    /**
     * Device info must be loaded before the SDKs are registered; context must be set first because
     * both steps read it.
     */
    public void init(Context context) {
        this.context = context;
        loadDeviceInfo();
        registerAllSdks();
    }

    /**
     * Runs once per process: if FnConfig.deviceInfo is already set, nothing is refreshed.
     */
    public final void loadDeviceInfo() {
        if (FnConfig.deviceInfo == null) {
            DeviceIdHelper deviceHelper = new DeviceIdHelper();
            DeviceInfo deviceInfo = new DeviceInfo(context);
            String deviceId = deviceHelper.obtainDeviceId(context);
            // Waits 50 ms and tries the id once more; if it is still empty, a generated UUID is
            // used.
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    Thread.sleep(50);
                    if (!TextUtils.isEmpty(deviceHelper.obtainDeviceId(context))) {
                        deviceId = deviceHelper.obtainDeviceId(context);
                    } else {
                        deviceId = deviceHelper.generateUuid();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            DeviceHeaderInfo headerInfo = new DeviceHeaderInfo();
            headerInfo.setAppName(DeviceUtils.getAppName(context));
            headerInfo.setAppPackage(DeviceUtils.getAppPackage(context));
            headerInfo.setAppVersion(DeviceUtils.getAppVersion(context));
            // The numeric version code is stored as a string because every header field is a
            // String.
            headerInfo.setAppVersionCode(String.valueOf(DeviceUtils.getAppVersionCode(context)));
            headerInfo.setBrand(DeviceBuildInfo.getBrand());
            headerInfo.setModel(DeviceBuildInfo.getModel());
            headerInfo.setSystemVersion(DeviceBuildInfo.getSystemVersion());
            headerInfo.setDeviceId(deviceId);
            headerInfo.setSdkVersion(DeviceUtils.getSdkVersion());
            headerInfo.setKernelVersion(DeviceUtils.getKernelVersion());
            headerInfo.setMacAddress(deviceHelper.getMacAddress(context));
            headerInfo.setImei(deviceInfo.getImei());
            headerInfo.setAndroidId(deviceInfo.getAndroidId());
            // Assigned only after all fields are set. Its non-null value is what makes later calls
            // skip this whole block.
            FnConfig.deviceInfo = headerInfo;

        }
    }

    public final void registerAllSdks() {
        // Ad classes are registered before init classes. The two loops fill separate maps, so
        // their order does not change any lookup.
        if (adSdkClasses != null && adSdkClasses.size() > 0) {
            for (int i = 0; i < adSdkClasses.size(); i++) {
                registerAdSdk(adSdkClasses.get(i));
            }
        }
        if (initSdkClasses != null && initSdkClasses.size() > 0) {
            for (int i = 0; i < initSdkClasses.size(); i++) {
                registerInitSdk(initSdkClasses.get(i));
            }
        }
    }

    public final void registerAdSdk(Class<?> sdkClass) {
        try {
            // The class is looked up again by name and needs an accessible no-argument
            // constructor. A class that is not a ChannelAdapter throws ClassCastException, which
            // the catch below does not cover.
            Class c = Class.forName(sdkClass.getName());
            ChannelAdapter channel = (ChannelAdapter) c.newInstance();
            String sdkName = channel.getSdkName();
            String sdkVersion = channel.getVersion();
            String sdkPackage = channel.getPackageName();
            String sdkChannel = channel.getChannel();
            // Only classes with a name, version and package are put in the maps. The channel may
            // be empty, and a repeated name or channel replaces the earlier class.
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkPackage)) {
                LogUtil.logErrorEventDebug(new ResultInfo(106, String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", c, sdkName, sdkVersion, sdkPackage)));
            } else {
                sdkNameMap.registerClass(sdkName, channel.getClass());
                sdkChannelMap.registerClass(sdkChannel,channel.getClass());
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // A failing class is only logged, and the loop in registerAllSdks goes on with the
            // next one.
            LogUtil.logErrorEventDebug(new ResultInfo(106, e.getMessage()));
        }
    }

    /**
     * Same as registerAdSdk, but for BaseChannel classes, filling the init maps.
     */
    public final void registerInitSdk(Class<?> sdkClass) {
        try {
            Class c = Class.forName(sdkClass.getName());
            BaseChannel channel = (BaseChannel) c.newInstance();
            String sdkName = channel.getSdkName();
            String sdkVersion = channel.getVersion();
            String sdkPackage = channel.getPackageName();
            String sdkChannel = channel.getChannel();
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkPackage)) {
                LogUtil.logErrorEventDebug(new ResultInfo(106, String.format("initsdk sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", c, sdkName, sdkVersion, sdkPackage)));
            } else {
                initNameMap.registerClass(sdkName, channel.getClass());
                initChannelMap.registerClass(sdkChannel,channel.getClass());

            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtil.logErrorEventDebug(new ResultInfo(106, e.getMessage()));
        }
    }


}
