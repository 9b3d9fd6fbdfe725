/*
 * Holds the process-wide SDK settings. Builder.build creates an FnConfig and stores it in the
 * static field that config() returns. loader then runs one-time setup of the channel registry, SDK
 * initializer and init-config manager. Both config() and loader depend on build having run first,
 * since loader reads the app id back through config().
 */
package com.fn.sdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.library.DeviceHeaderInfo;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.InitConfigManager;
import com.fn.sdk.library.ChannelSdkRegistry;
import com.fn.sdk.library.SdkInitializer;

public class FnConfig {
    public static final String sdkPackageName = "com.fn.sdk";

    public static String DataBindBytes = "1";

    public static DeviceHeaderInfo deviceInfo;

    /**
     * Set to true on the first loader call. It is reset to false when build or init finds no app
     * id, which lets a later loader call run setup again.
     */
    private static boolean initializeSkd = false;

    private static FnConfig config;
    private String appId = "";
    private String thirdAppId = "";
    private boolean isTest = false;
    private boolean isDebug = true;
    private boolean sdkDebug = true;

    private String brand = "'";

    /**
     * Returns null until a Builder has built, and logs error 102 on every call in that state.
     */
    public static FnConfig config() {
        if (config == null) {
            Log.e("fn sdk init", String.format("sdk was not init(%d)", 102));
        }
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public boolean getIsInitializeSkd() {
        return initializeSkd;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    /**
     * Only validates: an empty app id logs error 103 and clears the flag. It reads the static
     * instance, not this one.
     */
    public FnConfig init() {
        if (TextUtils.isEmpty(config.getAppId())) {
            LogUtil.logErrorEventIf(
                    new ResultInfo(103, "init error appId empty"),
                    true);
            initializeSkd = false;
        }
        return this;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    private FnConfig(Builder builder) {
        this.appId = builder.appId;
        this.thirdAppId = builder.thirdAppId;
        this.isTest = builder.isTest;
        this.isDebug = builder.isDebug;
        config = this;
    }

    private Context applicationContext;

    public void loader(Context context) {
        this.applicationContext = context;
        // The guard runs the three setup calls once unless the flag is cleared. applicationContext
        // is updated on every call regardless.
        if (!initializeSkd) {
            initializeSkd = true;
            ChannelSdkRegistry.getInstance().init(context);
            SdkInitializer.getInstance().init(context, config().appId);
            InitConfigManager.getInstance().initialize(context);
        }
    }

    public boolean sdkDebug() {
        return sdkDebug;
    }


    /**
     * 建造者模式构建
     */
    public static class Builder {

        private String appId;
        private String thirdAppId;
        private boolean isTest = false;
        private boolean isDebug = false;

        private Builder thirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
            return this;
        }

        /**
         * 以 FN- 开头的id作为第三方appId
         */
        public Builder appId(String appId) {
            // Null or empty ids are ignored, keeping any earlier value. "FN-x1" sets thirdAppId to
            // "x1" and leaves appId unchanged.
            if (!TextUtils.isEmpty(appId)) {
                if (appId.startsWith("FN-")) {
                    this.thirdAppId(appId.replace("FN-", ""));
                } else {
                    this.appId = appId;
                }
            }
            return this;
        }

        public FnConfig build() {
            // An app id from an earlier build wins over the one given to this Builder. After a
            // build with "a1", a new Builder given "b2" still builds with "a1".
            if (FnConfig.config() != null && !TextUtils.isEmpty(FnConfig.config().appId)) {
                this.appId(FnConfig.config().appId);
            }
            if (TextUtils.isEmpty(this.appId)) {
                LogUtil.logErrorEventIf(
                        new ResultInfo(103, "appId was error"),
                        true);
                initializeSkd = false;
            }
            return new FnConfig(this);
        }

        public Builder debug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public Builder test(boolean test) {
            isTest = test;
            return this;
        }
    }
}
