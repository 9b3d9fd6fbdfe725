/*
 * Preloads app-wall ads for one unit from a parameter map. preload validates the map, refreshes
 * config when both validity checks pass, sends a tracking call, reads the cached categories, and
 * may preload a native unit. It then starts one PreloadRunnable thread per category. Each runnable
 * counts stored campaigns for its category; when there are none, it posts a request to the
 * main-thread handler, and that request's callback filters the returned campaigns and saves them.
 * Results reach the caller's listener only through callPreloadResult, and at most one category per
 * call is allowed to report.
 */
package com.mbridge.msdk.appwall.entry;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.appwall.cache.AppWallCache;
import com.mbridge.msdk.appwall.model.AppWallAdInfo;
import com.mbridge.msdk.appwall.model.AppWallCategory;
import com.mbridge.msdk.appwall.model.EventReporter;
import com.mbridge.msdk.appwall.report.task.AppWallTracker;
import com.mbridge.msdk.appwall.request.callback.AppWallCallback;
import com.mbridge.msdk.click.ClickTracker;
import com.mbridge.msdk.foundation.controller.SDKController;
import com.mbridge.msdk.foundation.db.CampaignDao;
import com.mbridge.msdk.foundation.db.DbHelper;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.entity.PackageEntry;
import com.mbridge.msdk.foundation.same.FilterReason;
import com.mbridge.msdk.foundation.same.net.request.AppWallRequest;
import com.mbridge.msdk.foundation.tools.CampaignUtils;
import com.mbridge.msdk.foundation.tools.ListUtils;
import com.mbridge.msdk.foundation.tools.Logger;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.PreloadListener;
import com.mbridge.msdk.preload.callback.PreloadCallbackWrapper;
import com.mbridge.msdk.setting.AdConfig;
import com.mbridge.msdk.setting.ConfigManager;
import com.mbridge.msdk.setting.ConfigRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWallPreloader {
    static final String TAG = "b";
    /**
     * Lazily created single shared instance, so every caller shares the one main-thread handler
     * below.
     */
    private static AppWallPreloader instance = null;
    /**
     * Bound to the main looper, so each request task posted here builds its AppWallLoader and
     * calls requestByCategory on the main thread, whatever thread PreloadRunnable runs on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) 
    {
    };

    private AppWallPreloader()
    {
    }

    /**
     * Double-checked locking: the null test inside the synchronized block keeps two racing first
     * calls from creating two instances.
     */
    public static AppWallPreloader getInstance() {
        if (instance == null) {
            synchronized (AppWallPreloader.class) {
                if (instance == null) {
                    instance = new AppWallPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the keys "unit_id" (required, non-empty), the placement ID, "catetory" and
     * "preload_result_listener". Any exception thrown along the way, such as a bad cast or a
     * non-numeric category, is caught at the end and only logged, so the listener then gets no
     * callback.
     */
    public final void preload(Map<String, Object> map) {

        try {
            if (!map.containsKey("unit_id")) {
                Logger.d(TAG, "preload error,make sure you have unitid");
                return;
            }
            String unitId = (String) map
                    .get("unit_id");
            if (TextUtils.isEmpty(unitId)) {
                Logger.d(TAG, "preload error,make sure you have correct unitid");
                return;
            }
            String placementId = (String) map
                    .get(MBridgeConstans.PLACEMENT_ID);
            // Zero means no category was requested, so the first category in the cached list
            // becomes the one that reports the result.
            int cid = 0;
            if (map.containsKey("catetory")) {
                Object obj_cid = map.get("catetory");
                if (obj_cid != null) {
                    // The value must be a String of digits, such as "3" giving 3; a non-String
                    // value or text like "abc" throws, and the outer catch ends the preload.
                    cid = new Integer((String) obj_cid);
                }
            }
            PreloadCallbackWrapper mPreloadCallbackWrapper = null;
            if (map.containsKey("preload_result_listener")) {
                Object listener = map
                        .get("preload_result_listener");
                if (listener != null) {
                    mPreloadCallbackWrapper = new PreloadCallbackWrapper(
                            (PreloadListener) listener);
                }
            }
            // A new config request is sent only when ConfigManager exists and both isValid checks
            // on the app ID return true; the preload goes on either way.
            if ((ConfigManager.getInstance() != null)
                    && ConfigManager.getInstance()
                            .isValid(SDKController.getInstance().getAppId()))

            {
                if (ConfigManager
                        .getInstance()
                        .isValid(SDKController.getInstance().getAppId(), 1,
                                null))

                {
                    new ConfigRequest().request(SDKController.getInstance()
                            .getContext(), SDKController.getInstance()
                            .getAppId(), SDKController.getInstance().getAppKey());
                }
            }
            // Tracking is wrapped in its own try, so a failure here is printed and the preload
            // still continues.
            try {
                AppWallTracker trackTask = new AppWallTracker(
                        SDKController.getInstance().getContext());
                trackTask.track(SDKController.getInstance().getAppId(),
                        SDKController.getInstance().getAppKey(), unitId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppWallCache cache = AppWallCache.getInstance();
            // With no cached categories the method returns early without notifying the listener,
            // so a caller waiting on the listener hears nothing.
            EventReporter eventReport = cache.load(SDKController.getInstance()
                    .getAppId(), unitId);
            
            if(eventReport.getCategories()==null || eventReport.getCategories().size() <= 0) {
                return;
            }
            List<AppWallCategory> categories = eventReport.getCategories();
            String appID = SDKController.getInstance().getAppId();
            // Falls back to the default config when none is stored for this app ID, so the layout
            // and preload types below always have a source.
            AdConfig mAdConfig = ConfigManager.getInstance().getConfig(appID);
            if (mAdConfig == null) {
                mAdConfig = ConfigManager.getInstance().getDefaultConfig();
            }
            int layoutType = mAdConfig.getLayoutType();
            int preloadType = mAdConfig.getPreloadType();
            // Only the first category's ad info supplies the native unit ID, and release is called
            // on it right after the ID is read.
            AppWallAdInfo adInfo = categories.get(0).getAdInfo();
            String nativeUnitId = "";
            if (adInfo != null) {
                nativeUnitId = adInfo.getUnitId();
                adInfo.release();
            }
            // Layout types other than 0 and 1 first preload the native unit. Class.forName throws
            // when the native controller class is absent, which is caught and logged. Afterwards
            // the method stops here unless preloadType is 1.
            if ((layoutType != 1) && (layoutType != 0)) {
                if (!TextUtils.isEmpty(nativeUnitId)) {
                    try {
                        Class
                                .forName("com.mbridge.msdk.mbnative.controller.NativeController");
                        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("layout_type", 0);
                        map1.put(MBridgeConstans.PLACEMENT_ID, placementId);
                        map1.put("unit_id", nativeUnitId);
                        map1.put("ad_num", 1);
                        sdk.preload(map1);
                    } catch (Exception e) {
                        Logger.d(TAG,
                                "please make sure that mbridge_native.jar in the project");
                    }

                }
                if (preloadType != 1) {
                    return;
                }
            }

            // Layout 1 always loads categories; layout 0 does so only with preloadType 1; other
            // layouts reach this point only with preloadType 1. For example, layout 0 with
            // preloadType 2 starts no threads at all.
            if ((layoutType != 0) || (preloadType == 1)) {
                for (int i = 0; i < categories.size(); ++i) {
                    AppWallCategory appwallcategory = categories.get(i);
                    appwallcategory.getAdInfo();
                    // The first category passes 0 and every later one passes 2; the value travels
                    // through PreloadRunnable into requestByCategory.
                    int ubchand = 0;
                    if (i > 0) {
                        ubchand = 2;
                    }
                    boolean hasCalled = false;
                    // init runs on this thread before the category is handed to its worker thread.
                    appwallcategory.init();
                    // Only the first category matching the requested one reports the preload result
                    if ((cid != appwallcategory.getId())
                            && (cid != 0)) {
                        hasCalled = false;
                    } else {
                        // Setting cid to -1 makes every later category fail the match, unless a
                        // category's ID is -1. For example, with cid 0 and categories 5 and 7,
                        // only 5 reports; with cid 7, only 7 reports.
                        cid = -1;
                        hasCalled = true;
                    }
                    // Each category gets its own thread, so database checks and result reports
                    // from different categories can run in any order.
                    new Thread(new PreloadRunnable(hasCalled,
                            mPreloadCallbackWrapper, appwallcategory, appwallcategory.getId(),
                            unitId, placementId, ubchand)).start();
                }

            }

        } catch (Exception e) {
            Logger.d(TAG, "preload wall error");
        }
    }

    /**
     * Both branches share one guard: a null wrapper means nothing happens, and a wrapper that
     * already reports called is skipped. The flag is set before the callback, so that callback
     * sees the wrapper as already called.
     */
    public final void callPreloadResult(boolean isSuccess,
            PreloadCallbackWrapper mPreloadCallbackWrapper, String s) {
        if (isSuccess) {
            if (mPreloadCallbackWrapper == null || mPreloadCallbackWrapper.isCalled()) {
                return;
            }
            mPreloadCallbackWrapper.setCalled(true);
            mPreloadCallbackWrapper.onPreloadSucceed();
        } else {
            if (mPreloadCallbackWrapper == null || mPreloadCallbackWrapper.isCalled()) {
                return;
            }
            mPreloadCallbackWrapper.setCalled(true);
            mPreloadCallbackWrapper.onPreloadFaild(s);
        }
    }

    /**
     * Carries one category's preload job; hasCalled marks the single category whose outcome is
     * passed to the listener.
     */
    class PreloadRunnable implements Runnable {
        
        boolean hasCalled;
        PreloadCallbackWrapper mPreloadCallbackWrapper;
        AppWallCategory appwallcategory;
        int categoryId;
        String unitId;
        String placementId;
        int ubchand;

        

        public PreloadRunnable(boolean hasCalled,
                PreloadCallbackWrapper mPreloadCallbackWrapper, AppWallCategory appwallcategory, int categoryId,
                String unitId, String placementId, int i) {
            super();
            this.hasCalled = hasCalled;
            this.mPreloadCallbackWrapper = mPreloadCallbackWrapper;
            this.appwallcategory = appwallcategory;
            this.categoryId = categoryId;
            this.unitId = unitId;
            this.placementId = placementId;
            // The constructor parameter i becomes ubchand, the 0 or 2 chosen per category in
            // preload.
            this.ubchand = i;
        }



        @Override
        public void run() {
            // reset is called on the DAO before counting, and the count is then read through a
            // fresh getInstance call with the same helper.
            CampaignDao dao = CampaignDao.getInstance(DbHelper.getHelper(SDKController.getInstance().getContext()));
            dao.reset();
            boolean hasCamp = CampaignDao.getInstance(
                    DbHelper.getHelper(SDKController.getInstance().getContext()))
                    .countCampaigns(categoryId, unitId) > 0;

            // When campaigns are already stored, the reporting category signals success at once
            // and no network request is made.
            if (hasCalled && hasCamp) {
                callPreloadResult(true, mPreloadCallbackWrapper,null);
            }
            // Nothing cached for this category yet, so request it
            if (!hasCamp) {
                // This task is not run on the worker thread; it is posted to the main-thread
                // handler at the end of run.
                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        AppWallLoader wtask = new AppWallLoader(
                                SDKController.getInstance().getContext());
                        AppWallCallback listener = new AppWallCallback() {

                            @Override
                            public void onFailed(int code, String msg) {
                                Logger.d(TAG, "preload wall failed");
                                // A failure reaches the listener only from the reporting category;
                                // other categories just log it.
                                if (hasCalled) {
                                    callPreloadResult(false, mPreloadCallbackWrapper, msg);
                                }
                            }

                            @Override
                            public void onSuccess(
                                    final List<AppWallRequest> requestList,
                                    final CampaignUnit campaignUnit) {
                                // Success is reported before the campaigns are filtered and saved,
                                // so the listener can fire before the database write happens.
                                if (hasCalled) {
                                    callPreloadResult(true, mPreloadCallbackWrapper,null);
                                }
                                Runnable waittask = new Runnable() {

                                    @Override
                                    public void run() {
                                        boolean hasMyLooper = false;
                                        // In subthread mode a Looper is prepared only when the
                                        // thread has none, and hasMyLooper records this so loop is
                                        // entered only for a Looper prepared here.
                                        if (MBridgeConstans.PRELOAD_RESULT_IN_SUBTHREAD && Looper.myLooper() == null) {
                                            Looper.prepare();
                                            hasMyLooper = true;
                                        }
                                        if (campaignUnit != null
                                                && campaignUnit.getAds() != null
                                                && campaignUnit.getAds().size() > 0) {
                                            List<CampaignEx> ads = campaignUnit
                                                    .getAds();
                                            boolean hasChanged = false;
                                            // The ads are sorted first, so the limit check below
                                            // keeps the earliest campaigns in sorted order, each
                                            // tagged with this category's ID.
                                            ListUtils.sort(ads);
                                            for (CampaignEx campaign : ads) {
                                                campaign.setTab(categoryId);
                                            }
                                            List<CampaignEx> lists = new ArrayList<CampaignEx>();
                                            new ClickTracker(
                                                    SDKController.getInstance()
                                                            .getContext(),
                                                    unitId);

                                            for (CampaignEx campaign : ads) {
                                                boolean insType = CampaignUtils
                                                        .isInstalled(
                                                                SDKController
                                                                        .getInstance()
                                                                        .getContext(),
                                                                campaign.getPackageName());

                                                // Installed apps are added to the excluded list when
                                                // one exists, and hasChanged makes notifyChanged run
                                                // once after saving.
                                                if (insType
                                                        && SDKController
                                                                .getExcludedList() != null) {
                                                    PackageEntry entry = new PackageEntry(
                                                            campaign.getId(),
                                                            campaign.getPackageName());
                                                    SDKController
                                                            .getExcludedList()
                                                            .add(entry);
                                                    hasChanged = true;
                                                }
                                                // Campaigns with offer type 99 are skipped, and once
                                                // the list reaches the category limit no more are
                                                // added. For example, with limit 2 and ads A (type
                                                // 99), B, C and D, B and C are kept and A and D are
                                                // dropped.
                                                if (lists.size() < appwallcategory
                                                        .getLimit()
                                                        && campaign.getOfferType() != 99) {
                                                    // rtinsType is set only for valid campaigns: 1 when
                                                    // the package is installed, 2 when it is not.
                                                    if (CampaignUtils
                                                            .isValid(campaign)) {
                                                        campaign.setRtinsType(insType ? 1 : 2);
                                                    }
                                                    // Installed apps are kept only while still valid
                                                    if (campaign.getWtick() != 1
                                                            && insType) {
                                                        if (CampaignUtils
                                                                .isValid(campaign)) {
                                                            
                                                            lists.add(campaign);
                                                        } else {
                                                            // An installed campaign whose wtick is not 1 is
                                                            // dropped when invalid, and the drop is reported as
                                                            // filtered; continue skips the plain add below.
                                                            CampaignUtils
                                                                    .reportFilter(
                                                                            unitId,
                                                                            campaign,
                                                                            FilterReason.FILTERED);
                                                        }
                                                        continue;
                                                    }
                                                    // Campaigns that are not installed, or whose wtick
                                                    // is 1, are added without the validity check.
                                                    lists.add(campaign);
                                                }
                                            }
                                            // The kept list is saved under the unit ID, even when
                                            // filtering has left it empty.
                                            CampaignDao.getInstance(
                                                    DbHelper.getHelper(SDKController.getInstance()
                                                            .getContext()))
                                                    .saveCampaigns(lists, unitId);
                                            if (hasChanged) {
                                                SDKController.getInstance().notifyChanged();
                                            }
                                        }
                                        // loop blocks this thread to process its message queue,
                                        // and runs only when this task prepared the Looper itself.
                                        if (Looper.myLooper() != null && hasMyLooper) {
                                            Looper.loop();
                                        }
                                    }
                                };
                                // Without subthread mode, filtering and saving run inline on the
                                // thread that called onSuccess.
                                if (!MBridgeConstans.PRELOAD_RESULT_IN_SUBTHREAD) {
                                    waittask.run();
                                } else {
                                    new Thread(waittask).start();
                                }
                            }
                        };
                        // The listener's unit ID, placement ID and request type are set before the
                        // request is made.
                        listener.unitId = unitId;
                        listener.placementId = placementId;
                        listener.requestType = 3;
                        // A category whose count is not positive sends no request, so its listener
                        // callbacks never run and a reporting category gives no result.
                        if (appwallcategory.getCount() > 0) {
                            wtask.requestByCategory(
                                    categoryId, unitId,
                                    placementId, ubchand, null,
                                    appwallcategory, listener, "1");
                        }
                    }

                };
                // Posting the task defers the request to the main looper; this worker thread ends
                // right after.
                handler.post(task);
            }

        }
    }
}
