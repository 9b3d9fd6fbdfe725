/*
 * Holds the SDK's remote configuration. It starts from a built-in default, switches to a copy
 * cached on disk when that copy was saved under the same SDK version string, and refreshes from
 * the network on a main-thread timer. refreshNow starts the cycle; once a request is attempted,
 * whether it succeeds, fails or cannot be queued, the next one is scheduled at least 30 seconds
 * later, and a missing network or missing consent skips the request but still reschedules. A valid
 * response is applied, cached to a file and pushed into the shared common Config, while the
 * getters read the active config and replace missing or too-small values with fixed fallbacks.
 */
package com.velrilio.sdk.data;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.Config;
import com.czhj.sdk.common.network.Networking;
import com.czhj.sdk.common.network.SigmobRequestQueue;
import com.czhj.volley.VolleyError;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.privacy.PrivacyUtil;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.utils.SharedPrefsUtil;
import com.velrilio.sdk.utils.StoragePathUtil;
import com.velrilio.sdk.models.Android;
import com.velrilio.sdk.models.Common;
import com.velrilio.sdk.models.CommonEndpointsConfig;
import com.velrilio.sdk.models.SdkConfig;
import com.velrilio.sdk.models.SdkConfigResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class SdkConfigManager {
    /**
     * Compared with the string saved in preferences to decide whether the cached config file can
     * be used.
     */
    private final String sdkVersion = "windmill-1.11.0";
    private static SdkConfigManager instance = null;
    /**
     * Milliseconds between refreshes, equal to the applied config's configRefresh seconds times
     * 1000, so the default's 1000 gives 1000000.
     */
    private long refreshInterval = 0l;
    private SdkConfig config = null;
    private SdkConfig defaultConfig = null;
    private ConfigUpdateListener listener;
    /**
     * Fallback endpoints, used in the default config and whenever the active config has an empty
     * log or strategy URL.
     */
    private String strategyUrl = "https://adservice.vendor.example/strategy/v5";
    private String logUrl = "https://dc.vendor.example/log";
    private static boolean debugMode = false;

    /**
     * Posting to the main looper means each refresh starts on the main thread, and removing
     * callbacks for this one Runnable cancels any pending refresh.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            SdkConfigManager.this.checkAndRequest();
        }
    };
    /**
     * When false, scheduleNextUpdate only cancels and posts nothing, which stops periodic
     * refreshes.
     */
    private boolean scheduled = true;

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The default is built before the cache is read so that a missing or unreadable cache can fall
     * back to it.
     */
    private SdkConfigManager() {
        initDefaultConfig();
        loadCachedConfig();
    }

    public static String getConfigUrl() {
        String configUrl = "https://adservice.vendor.example/windmill/config?";
        return configUrl + getQueryParams();
    }

    public static String getExtConfigUrl() {
        String configUrl = "https://adservice.vendor.example/extconfig?";
        return configUrl + SdkConfigManager.getQueryParams();
    }

    public static String getQueryParams() {
        // Appended to the endpoint URLs; the app id is read from the shared ad instance each time
        // this is called.
        return "appId=" + WindMillAd.sharedAds().getAppId() + "&sdkVersion=1.11.0";
    }


    private void initDefaultConfig() {
        if (this.defaultConfig == null) {
            SdkConfig.Builder builder = new SdkConfig.Builder();
            Common.Builder commonBuilder = new Common.Builder();
            Android.Builder androidBuilder = new Android.Builder();
            CommonEndpointsConfig.Builder endpointsBuilder = new CommonEndpointsConfig.Builder();
            endpointsBuilder.log(this.logUrl);
            endpointsBuilder.strategy(this.strategyUrl);
            commonBuilder.endpoints(endpointsBuilder.build());
            // The refresh period is in seconds, so 1000 here means about 16.7 minutes between
            // refreshes once applyConfig scales it.
            commonBuilder.configRefresh(1000);
            commonBuilder.disable_up_location(true);
            commonBuilder.is_gdpr_region(false);
            commonBuilder.enable_debug_level(false);
            androidBuilder.disable_boot_mark(true);
            androidBuilder.oaid_api_is_disable(true);
            androidBuilder.enable_permission(false);
            androidBuilder.enable_report_crash(false);

            builder.common_config(commonBuilder.build());
            builder.android_config(androidBuilder.build());

            this.defaultConfig = builder.build();

        }
    }

    public void refreshNow() {
        // Clears any pending timer first so a manual refresh does not leave a second scheduled one
        // queued.
        this.cancelScheduled();
        this.handler.post(this.refreshTask);
    }

    private void cancelScheduled() {
        this.handler.removeCallbacks(this.refreshTask);
    }

    private void applyConfig(SdkConfig config) {
        // A config without common settings is ignored and the previous one stays active, because
        // the interval and all common getters read from that section.
        if (config != null && config.common_config != null) {
            this.config = config;
            // For example, a configRefresh of 600 gives 600000 ms; anything under 30 seconds is
            // raised to 30000 ms later in scheduleNextUpdate.
            this.refreshInterval = config.common_config.configRefresh.intValue() * 1000;
            if (this.listener != null) {
                this.listener.onUpdated();
            }


            // The getters called here read the config just stored, so the shared Config gets its
            // values with their fallbacks already applied.
            Config.sharedInstance().update(debugMode, isBootMarkDisabled(), isOaidApiDisabled(), getDisableUpOaid(), getLogUrlWithParams(), getSendLogInterval(), getMaxSendLogRecords());
        }

    }

    private void loadCachedConfig() {
        // Without client metadata there is no context for preferences, so only the default is
        // applied.
        if (ClientMetadata.getInstance() == null) {
            this.applyConfig(this.defaultConfig);
        } else {
            SharedPreferences prefs = SharedPrefsUtil.getSharedPreferences(ClientMetadata.getInstance().getContext());
            String sdkVersion = prefs.getString("sdkConfigVer", null);
            File cacheFile = new File(StoragePathUtil.getStoragePath() + "/windmill_config");
            // The cache is used only when the saved version matches this class's string and the
            // file exists; in any other case, or on a decode error, the default is applied.
            if (this.sdkVersion.equals(sdkVersion) && cacheFile.exists()) {
                ObjectInputStream ins = null;

                try {
                    ins = new ObjectInputStream(new FileInputStream(cacheFile));
                    SdkConfig cachedConfig = SdkConfig.ADAPTER.decode(ins);
                    this.applyConfig(cachedConfig);
                } catch (Throwable loadError) {
                    this.applyConfig(this.defaultConfig);
                    WMLogUtil.e(loadError.getMessage());
                } finally {
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (Throwable closeError) {
                            WMLogUtil.e(closeError.getMessage());
                        }
                    }

                }
            } else {
                this.applyConfig(this.defaultConfig);
            }

        }
    }

    private void saveConfigToCache(SdkConfig config) {
        if (config != null) {
            File cacheFile = new File(StoragePathUtil.getStoragePath() + "/windmill_config");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            // Creates the storage directory if needed so that opening the output stream does not
            // fail on first use.
            cacheFile.getParentFile().mkdirs();
            ObjectOutputStream oos1 = null;

            try {
                oos1 = new ObjectOutputStream(new FileOutputStream(cacheFile));
                config.encode(oos1);
                // The version key is written only after encode returns, so a write that throws
                // IOException does not record the current version; client metadata was already
                // checked in checkAndRequest before any request.
                SharedPrefsUtil.getSharedPreferences(ClientMetadata.getInstance().getContext()).edit().putString("sdkConfigVer", this.sdkVersion).apply();
            } catch (IOException writeError) {
                WMLogUtil.e(writeError.getMessage());
            } finally {
                if (oos1 != null) {
                    try {
                        oos1.close();
                    } catch (IOException closeError) {
                        WMLogUtil.e(closeError.getMessage());
                    }
                }

            }
        }

    }

    private void checkAndRequest() {
        if (ClientMetadata.getInstance() != null) {

            // Without network or consent no request is made, but the next check is still
            // scheduled; when client metadata is absent, neither happens.
            if (!ClientMetadata.getInstance().isNetworkConnected(getConfigUrl()) || !PrivacyUtil.canCollectPersonalInformation()) {
                WMLogUtil.e("Can't load an ad because  is no network or can not CollectPersonalInformation");
                this.scheduleNextUpdate();
                return;
            }
            this.requestConfig();

        }

    }

    private void requestConfig() {
        SigmobRequestQueue queue = Networking.getRequestQueue();
        ConfigRequest configRequest = new ConfigRequest(getConfigUrl(), new ConfigRequest.ConfigRequestListener() {
            @Override
            public void onSuccess(SdkConfigResponse response) {
                WMLogUtil.dd(WMLogUtil.TAG, "SdkConfigResponse:" + response.toString());
                SdkConfig config = response.config;
                // Code 0 with a config body counts as success; anything else keeps the current
                // config and only logs the error message.
                if (response.code.intValue() == 0 && config != null) {
                    SdkConfigManager.this.applyConfig(config);
                    SdkConfigManager.this.saveConfigToCache(config);
                } else {
                    WMLogUtil.e("ConfigResponseError:" + response.error_message);
                }

                // Rescheduling follows either outcome, so a bad response does not stop later
                // refreshes.
                SdkConfigManager.this.scheduleNextUpdate();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                WMLogUtil.e("ConfigResponseError:" + error.toString());
                SdkConfigManager.this.scheduleNextUpdate();
            }
        });
        // A null queue still reschedules, so the attempt is retried after the normal delay.
        if (queue == null) {
            WMLogUtil.e("queue is null");
            this.scheduleNextUpdate();
        } else {
            queue.add(configRequest);
            WMLogUtil.i(WMLogUtil.TAG, "start update sdk config");
        }

    }

    private void scheduleNextUpdate() {
        this.cancelScheduled();
        if (this.scheduled) {
            // Enforces a 30-second floor: a 10-second interval gives 10000, which is raised to
            // 30000, while the default's 1000000 is used as is.
            long delay = Math.max(30000l, this.refreshInterval);
            this.handler.postDelayed(this.refreshTask, delay);
        }

    }

    public SdkConfig getConfig() {
        // Falls back to the default while no config has been applied, so the getters below always
        // have a config to read.
        return this.config == null ? this.defaultConfig : this.config;
    }

    public Common getCommonConfig() {
        return this.getConfig().common_config;
    }

    public Android getAndroidConfig() {
        return this.getConfig().android_config;
    }

    public String getLogUrlWithParams() {
        String logUrl = this.getCommonConfig().endpoints.log;
        if (!TextUtils.isEmpty(logUrl)) {
            // 63 is the '?' character: a URL that already has a query gets the params after '&',
            // otherwise after '?'; an empty configured URL uses the built-in endpoint.
            return logUrl.indexOf(63) == -1 ? logUrl + "?" + getQueryParams() : logUrl + "&" + getQueryParams();
        } else {
            return this.logUrl + "?" + getQueryParams();
        }
    }

    public String getStrategyUrlWithParams() {
        String strategyUrl = this.getCommonConfig().endpoints.strategy;
        if (!TextUtils.isEmpty(strategyUrl)) {
            return strategyUrl.indexOf(63) == -1 ? strategyUrl + "?" + getQueryParams() : strategyUrl + "&" + getQueryParams();
        } else {
            return this.strategyUrl + "?" + getQueryParams();
        }
    }


    public int getMaxSendLogRecords() {
        int count = this.getCommonConfig().max_send_log_records;
        // Counts below 10 become 100, so 5 yields 100 while 50 stays 50.
        return count < 10 ? 100 : count;
    }

    public int getSendLogInterval() {
        int second = this.getCommonConfig().send_log_interval;
        // Intervals under 3 are raised to 3, so 0 or 1 both give 3.
        return second < 3 ? 3 : second;
    }

    public List<Integer> getDclogBlacklist() {
        return this.getCommonConfig().dclog_blacklist;
    }

    public boolean isDebugLevelEnabled() {
        return this.getConfig() != null && this.getCommonConfig().enable_debug_level != null ? this.getCommonConfig().enable_debug_level.booleanValue() : false;
    }

    public long getTimeoutMillis(String key) {
        // Per-key timeout in seconds from preferences, defaulting to 45, so an absent key or a
        // failed read gives 45000 ms.
        int time = 45;

        try {
            time = SharedPrefsUtil.getSharedPreferences(ClientMetadata.getInstance().getContext()).getInt(key, time);
        } catch (Exception readError) {
            readError.printStackTrace();
        }

        long timeout = time * 1000L;
        return timeout;
    }

    public long getReadyExpireMillis() {
        int time = this.getCommonConfig().ready_expire_timestamp;
        // Values below 1 fall back to 900 seconds, which gives 900000 ms.
        time = time < 1 ? 900 : time;
        return time * 1000L;
    }

    public long getLoadIntervalMillis() {
        Integer loadInterval = this.getCommonConfig().load_interval;
        // A null value or one below 1 means no interval, 0; otherwise seconds become milliseconds,
        // so 5 gives 5000.
        return loadInterval != null && loadInterval.intValue() >= 1 ? (long) (loadInterval.intValue() * 1000) : 0L;
    }

    public boolean isUpLocationDisabled() {
        return this.getConfig() != null && this.getCommonConfig().disable_up_location != null ? this.getCommonConfig().disable_up_location.booleanValue() : true;
    }

    public int getIntPreference(String key) {
        // Defaults to 5 when the key is absent or preferences cannot be read.
        int value = 5;

        try {
            value = SharedPrefsUtil.getSharedPreferences(ClientMetadata.getInstance().getContext()).getInt(key, value);
        } catch (Exception readError) {
            readError.printStackTrace();
        }

        return value;
    }

    /**
     * When the android section is absent, these getters return fixed values: 0 here, and for the
     * booleans below the same values the built-in default sets.
     */
    public int getDisableUpOaid() {
        return this.getConfig() != null && this.getAndroidConfig() != null ? this.getAndroidConfig().disable_up_oaid : 0;
    }

    public boolean isReportCrashEnabled() {
        return this.getConfig() != null && this.getAndroidConfig() != null ? this.getAndroidConfig().enable_report_crash : false;
    }

    public boolean isOaidApiDisabled() {
        return this.getConfig() != null && this.getAndroidConfig() != null ? this.getAndroidConfig().oaid_api_is_disable : true;
    }

    public boolean isBootMarkDisabled() {
        return this.getConfig() != null && this.getAndroidConfig() != null ? this.getAndroidConfig().disable_boot_mark : true;
    }

    /**
     * Called from applyConfig after each config is stored, before the shared Config is updated.
     */
    public interface ConfigUpdateListener {
        void onUpdated();
    }
}
