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
    public List<Class<?>> adSdkClasses = new ArrayList<>();
    public List<Class<?>> initSdkClasses = new ArrayList<>();
    public static ChannelSdkRegistry instance;
    public Context context;
    public static SdkClassMap sdkNameMap;
    public static SdkClassMap sdkChannelMap;
    public static SdkClassMap initNameMap;
    public static SdkClassMap initChannelMap;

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
            String slotId = deviceHelper.obtainDeviceId(context);
            // Waits 50 ms and tries the id once more; if it is still empty, a generated UUID is
            // used.
            if (TextUtils.isEmpty(slotId)) {
                try {
                    Thread.sleep(50);
                    if (!TextUtils.isEmpty(deviceHelper.obtainDeviceId(context))) {
                        slotId = deviceHelper.obtainDeviceId(context);
                    } else {
                        slotId = deviceHelper.generateUuid();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Despite its name, slotId holds the device id; the IMEI and Android id go into
            // slotTag and extraTag.
            DeviceHeaderInfo deviceInfo2 = new DeviceHeaderInfo();
            deviceInfo2.setPlacementId(DeviceUtils.getPlacementId(context));
            deviceInfo2.setAdUnitId(DeviceUtils.getAdUnitId(context));
            deviceInfo2.setAppKey(DeviceUtils.getAppKey(context));
            deviceInfo2.setAppName(String.valueOf(DeviceUtils.getAppName(context)));
            deviceInfo2.setChannelId(DeviceBuildInfo.getChannelId());
            deviceInfo2.setRequestId(DeviceBuildInfo.getRequestId());
            deviceInfo2.setPackageName(DeviceBuildInfo.getPackageName());
            deviceInfo2.setSlotId(slotId);
            deviceInfo2.setSessionId(DeviceUtils.getSessionId());
            deviceInfo2.setExtraData(DeviceUtils.getExtraData());
            deviceInfo2.setExtraInfo(deviceHelper.getMacAddress2(context));
            deviceInfo2.setSlotTag(deviceInfo.getImei());
            deviceInfo2.setExtraTag(deviceInfo.getAndroidId());
            FnConfig.deviceInfo = deviceInfo2;

        }
    }

    public final void registerAllSdks() {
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
