/*
 * Starts the SDK for the app. initialize stores the application context, sets up DbManager,
 * registers activity lifecycle callbacks, requests the init config and uploads pending reports.
 * The config reply drives two things: initChannels starts each listed channel SDK on the executor,
 * and the regular-reporting flag starts or cancels the AdRefreshTimer. The lifecycle callbacks
 * count started activities, so pending reports are also uploaded whenever the app goes to the
 * background. initListener receives error codes 146, 147 and 148, and it hears about them only if
 * it is set before the matching failure.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.api.initsdk.FnInitAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide holder that fetches the init config, starts the channel SDKs and drives the report
 * timer.
 */
public class InitConfigManager extends BaseMessenger<FnInitAdListener>{
    /**
     * Pool for the per-channel init tasks; each task ends in initChannelSdk.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * This must be the Application. initialize casts it, and the same object is handed to
     * requestInit, the report timer and every channel's init.
     */
    public Context context;
    /**
     * Set only by getInstance. The shared state (context, listener, activity count) lives on this
     * one object.
     */
    public static InitConfigManager instance;
    public static int reportInterval = 30;
    public int activityCount = 0;//记录活动个数。
    public long lastStopTime;//最后一次退出到后台时记录的时间戳
    /**
     * Read each time an error is raised, so it may be set or replaced after getInstance. Errors
     * raised while it is null are lost.
     */
    public FnInitAdListener initListener;

    /**
     * Creates the instance on first use. The public constructor can still make separate objects,
     * and those do not share this one's state.
     */
    public static InitConfigManager getInstance(){
        if(instance == null){
            instance = new InitConfigManager();
        }
        return instance;
    }

    public InitConfigManager() {
    }

    /**
     * Order matters: context must be stored before requestInitConfig, because the request and any
     * later channel inits read it.
     */
    public void initialize(Context context) {
        this.context = context;
        DbManager.init(context);
        // The cast requires the application context; passing an Activity or any other Context
        // throws ClassCastException here.
        Application application = (Application) this.context;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        requestInitConfig();
        // Reports saved earlier are sent at startup, whatever the outcome of the config request.
        ReportStore.uploadPendingReports(context);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            if(activityCount == 0){
                long time = System.currentTimeMillis() - lastStopTime;
            }
            // Counts every started activity. With two activities started and one stopped the count
            // is 1, and the app is still treated as in the foreground.
            activityCount += 1;
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            // activityCount is started minus stopped activities. Reaching zero means no activity
            // is visible, which is treated as the app going to the background.
            activityCount -= 1;
            if(activityCount == 0){
                //所有页面都停止，app退到后台
                lastStopTime = System.currentTimeMillis();
                // Pending reports are uploaded each time the app goes to the background, in
                // addition to once at initialize.
                ReportStore.uploadPendingReports(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    /**
     * Synchronized so overlapping calls check the config and submit the request one at a time.
     * Without a config or app id, it reports error 146 and sends no request.
     */
    public final synchronized void requestInitConfig(){
        if(FnConfig.config() == null || TextUtils.isEmpty(FnConfig.config().getAppId())){
            Log.d("init_sdk", "146" +"init初始化失败！");
            if(initListener != null){
                initListener.onError(146, "init初始化失败！");
            }
            return;
        }
        // The SDK init request answers through this callback. A timeout gives 148, a failure gives
        // 147 with the server message appended, and raw bytes are ignored.
        SdkInitApi.requestInit(context, new HttpRequestCallback<InitRequestResponse>() {
            @Override
            public void onTimeOut(String channelInfo, int code, String message) {
                if(initListener != null){
                    initListener.onError(148, "init配置timeout！");
                }
            }

            @Override
            public void onFail(String channelInfo, int code, String msg) {
                // For example, msg "network" leads to onError(147, "init拉取失败network"), with no
                // separator between the two parts.
                Log.d("init_sdk", "147" +"init初始化失败！");
                if(initListener != null){
                    initListener.onError(147, "init拉取失败"+msg);
                }
            }

            @Override
            public void onBytes(String channelInfo, byte[] bytes, String msg) {

            }

            @Override
            public void onLoaded(String channelInfo, InitRequestResponse response, String msg) {
                // Channels are started only when the list is present. A response without a list
                // still applies its reporting setting below.
                if(response != null && response.getList() != null){
                    List<InitRequestResponse.ItemInitSdk> list = response.getList();
                    // channelInfo is the request token. It is passed on and becomes each channel
                    // bean's request id.
                    initChannels(list, channelInfo);
                }
                if(response != null){
                    // A value of 2 starts the polling timer at report_rate and 1 cancels it; any
                    // other value leaves the timer as it is.
                    if(response.getIs_regular_reporting() == 2){
                        startReporting(response.getReport_rate());
                    }else if(response.getIs_regular_reporting() == 1){
                        flushReports();
                    }
                }
            }
        });
    }

    /**
     * The timer is given the stored context, so initialize must have run before this is called.
     */
    public final void startReporting(int report_rate) {
        /**开启上报轮询定时器*/
        AdRefreshTimer.getInstance().setContext(context).startRefresh(report_rate);
    }

    /**
     * Stops the polling timer through cancelTimer. This method sends no report itself.
     */
    public final void flushReports() {
        AdRefreshTimer.getInstance().cancelTimer();
    }

    /**
     * Each channel is initialized on the cached pool, so channels start in parallel. Entries whose
     * channel number has no registered class are skipped.
     */
    public final void initChannels(List<InitRequestResponse.ItemInitSdk> list, String channel){
        // Each entry with a registered class gets its own task. For a list of three entries where
        // one channel number is unregistered, two tasks are submitted.
        for(int i=0; i<list.size(); i++){
            InitRequestResponse.ItemInitSdk item = list.get(i);
            // findClass maps the item's channel number to the class registered for it; null means
            // nothing is registered.
            Class<?> channelClz = ChannelSdkRegistry.initChannelMap.findClass(item.getChannelNumber());
            if(channelClz == null){
                continue;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The bean is built inside the task from the captured item, so the work of
                    // building it also stays off the caller's thread.
                    ChannelDataBean bean = ChannelDataBean.fromItem(item);
                    bean.setRequestId(channel);
                    initChannelSdk(channelClz, bean);
                }
            });
        }
    }

    /**
     * 初始化相关渠道sdk
     */
    public final void initChannelSdk(Class<?> clz, ChannelDataBean bean) {
        try {
            // The class is looked up again by name and built with its no-arg constructor; it must
            // extend BaseChannel or the cast fails.
            Class<?> sdk = Class.forName(clz.getName());
            // newInstance throws InstantiationException or IllegalAccessException for an abstract
            // class or an inaccessible constructor. Both are caught below as 106.
            BaseChannel iSdk = (BaseChannel) sdk.newInstance();
            String sdkName = iSdk.getSdkName();
            String sdkVersion = iSdk.getVersion();
            String sdkPackage = iSdk.getPackageName();
            String sdkChannel = iSdk.getChannel();
            // A channel lacking a name, version or package is logged as error 106 and never
            // initialized; sdkChannel is not checked.
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkPackage)) {
                LogUtil.logErrorEventDebug(new ResultInfo(106, String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", sdk, sdkName, sdkVersion, sdkPackage)));
            } else {
                // init receives the stored application context and the bean built from the config
                // item.
                iSdk.init(context, bean);
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // Reflection failures share code 106 with the missing-field case above. Only the
            // message tells them apart.
            LogUtil.logErrorEventDebug(new ResultInfo(106,  e.getMessage()));
        }
    }
}
