/*
 * Builds app wall ad requests and sends each one as a POST only after a background lookup of
 * stored ttc ids, or after a 90-second timeout if that lookup is slow. The two request builders
 * fill RequestParams and pass them to sendRequest, which starts the lookup on a CommonTaskLoader
 * and schedules the timeout on a Handler. The lookup's FINISH callback and the timeout share the
 * requestFlags map and the ttcIds field, so each path can see whether the other already finished
 * the lookup or sent the request. destroy releases the task runner and removes the pending
 * timeout.
 */
package com.mbridge.msdk.appwall.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.appwall.model.LoadConfig;
import com.mbridge.msdk.appwall.model.UnitSetting;
import com.mbridge.msdk.appwall.request.network.AppWallRequest;
import com.mbridge.msdk.appwall.request.network.AppWallRequestListener;
import com.mbridge.msdk.appwall.setting.UnitSettingManager;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.ErrorFormatter;
import com.mbridge.msdk.foundation.db.TtcDao;
import com.mbridge.msdk.foundation.same.net.config.UrlConfig;
import com.mbridge.msdk.foundation.same.net.request.RequestParams;
import com.mbridge.msdk.foundation.same.task.CommonTask;
import com.mbridge.msdk.foundation.same.task.CommonTaskLoader;
import com.mbridge.msdk.foundation.tools.DeviceTools;
import com.mbridge.msdk.foundation.tools.JsonTools;
import com.mbridge.msdk.foundation.tools.SameMD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * One loader can serve several sends. They share the flag map, handler, task runner and ttcIds,
 * and timeoutTask keeps only the most recently scheduled timeout.
 */
public class AppWallLoader {
    public static final String TAG = "c";
    private Context context;
    /**
     * Created lazily inside the lookup task the first time it runs, then reused.
     */
    private ErrorFormatter dbManager;
    Handler handler;
    /**
     * Keys are the unit id, prefixed by the device UUID text when one exists, plus _ttc or _post.
     * With no UUID, unit 123 uses 123_ttc and 123_post. A _ttc value of true means the lookup
     * finished, and a _post value of true means the timeout path sent the request.
     */
    Map<String, Boolean> requestFlags = new HashMap();
    /**
     * Written by the background lookup and read when params are sent; each lookup overwrites it.
     */
    String ttcIds;
    /**
     * Created on the first send and reused afterwards; destroy nulls it so a later send builds a
     * new one.
     */
    CommonTaskLoader taskRunner;
    private CommonTask timeoutTask;

    public AppWallLoader(Context context) {
        // A Handler needs a Looper. If the calling thread has none, the main Looper is used. All
        // sends and timeouts then run on that Looper's thread.
        this.context = context;
        if (Looper.myLooper() == null) {
            this.handler = new Handler(Looper.getMainLooper());
        } else {
            this.handler = new Handler();
        }
    }

    /**
     * Builds a request for a single ad (ad_num 1, ad_type 42) for one unit; sendRequest adds
     * ttc_ids and u_stid just before posting.
     */
    public final void requestByUnit(String unitId, String placementId, int adSourceId, AppWallRequestListener listener) {
        AppWallRequest request = new AppWallRequest(this.context);
        RequestParams params = new RequestParams();
        params.add("app_id", SdkController.getInstance().getAppId());
        params.add("unit_id", unitId);
        // A null or empty placement id leaves the key out of the request.
        if (!TextUtils.isEmpty(placementId)) {
            params.add(MBridgeConstans.PLACEMENT_ID, placementId);
        }
        params.add("req_type", "2");
        params.add("ad_source_id", adSourceId + "");
        // MD5 digest of the app id followed by the app key, so the value changes if either one
        // changes.
        params.add("sign", SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey()));
        params.add("ad_num", "1");
        params.add("ping_mode", "1");
        params.add("ad_type", "42");
        sendRequest(unitId, request, params, listener, 3);
    }

    /**
     * Builds a category request whose ad_num and tnum come from loadConfig, which must not be null
     * because it is read directly. reqType is sent unchanged, while requestByUnit fixes it at 2.
     */
    public final void requestByCategory(int category, String unitId, String placementId, int offset, String optionalValue, LoadConfig loadConfig, AppWallRequestListener listener, String reqType) {
        AppWallRequest request = new AppWallRequest(this.context);
        RequestParams params = new RequestParams();
        params.add("app_id", SdkController.getInstance().getAppId());
        params.add("unit_id", unitId);
        if (!TextUtils.isEmpty(placementId)) {
            params.add(MBridgeConstans.PLACEMENT_ID, placementId);
        }
        params.add("category", category + "");
        params.add("req_type", reqType);
        params.add("ad_num", loadConfig.getAdNum() + "");
        params.add("tnum", loadConfig.getTotalNum() + "");
        params.add("sign", SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey()));
        params.add("ping_mode", "1");
        params.add("only_impression", "1");
        if (!TextUtils.isEmpty(optionalValue)) {
            params.add(RequestParams.OPTIONAL_PARAM_KEY, optionalValue);
        }
        // Each stored install id is added as a long; a null or empty list leaves the array empty,
        // so install_ids is not sent.
        JSONArray installIdArray = new JSONArray();
        List<Long> installIds = SdkController.getInstance().getInstallIds();
        if (installIds != null && installIds.size() > 0) {
            for (Long l : installIds) {
                installIdArray.put(l.longValue());
            }
        }
        if (installIdArray.length() > 0) {
            params.add("install_ids", JsonTools.encode(installIdArray));
        }
        // Any negative offset omits the parameter, while 0 is sent as "0" and 20 as "20".
        if (offset > -1) {
            params.add("offset", offset + "");
        }
        params.add("ad_type", "3");
        sendRequest(unitId, request, params, listener, 0);
    }

    /**
     * Sets both flags for the unit to false, schedules the timeout, then starts the ttc lookup.
     * Either the FINISH callback or the timeout posts the request, and each checks the flags
     * written by the other.
     */
    private void sendRequest(final String unitId, final AppWallRequest request, final RequestParams params, final AppWallRequestListener listener, int requestMode) {
        // With a null context nothing is scheduled and the listener is never called.
        if (this.context != null) {
            final UUID uuid = DeviceTools.getUuid();
            // Without a UUID the keys are just the unit id plus suffix; otherwise the UUID's text
            // comes first, for example the UUID string followed by 123_ttc.
            if (uuid == null) {
                Map<String, Boolean> ttcFlags = this.requestFlags;
                StringBuilder ttcKey = new StringBuilder();
                ttcKey.append(unitId);
                ttcKey.append("_ttc");
                ttcFlags.put(ttcKey.toString(), Boolean.valueOf(false));
                Map<String, Boolean> postFlags = this.requestFlags;
                StringBuilder postKey = new StringBuilder();
                postKey.append(unitId);
                postKey.append("_post");
                postFlags.put(postKey.toString(), Boolean.valueOf(false));
            } else {
                Map<String, Boolean> uuidTtcFlags = this.requestFlags;
                StringBuilder uuidTtcKey = new StringBuilder();
                uuidTtcKey.append(uuid);
                uuidTtcKey.append(unitId);
                uuidTtcKey.append("_ttc");
                uuidTtcFlags.put(uuidTtcKey.toString(), Boolean.valueOf(false));
                Map<String, Boolean> uuidPostFlags = this.requestFlags;
                StringBuilder uuidPostKey = new StringBuilder();
                uuidPostKey.append(uuid);
                uuidPostKey.append(unitId);
                uuidPostKey.append("_post");
                uuidPostFlags.put(uuidPostKey.toString(), Boolean.valueOf(false));
            }
            // Runs through taskRunner. It clears expired rows before reading, so ids past expiry
            // are not sent.
            final CommonTask ttcQueryTask = new CommonTask() {
                @Override
                public final void runTask() {
                    if (AppWallLoader.this.dbManager == null) {
                        AppWallLoader appWallLoader = AppWallLoader.this;
                        appWallLoader.dbManager = ErrorFormatter.getInstance(appWallLoader.context);
                    }
                    TtcDao ttcDao = TtcDao.getInstance(AppWallLoader.this.dbManager);
                    ttcDao.clearExpired();
                    AppWallLoader.this.ttcIds = ttcDao.getTtcIds(unitId);
                    // Marks the lookup done only if sendRequest's false entry is still present,
                    // because the timeout removes it when it fires first.
                    if (AppWallLoader.this.requestFlags != null && !AppWallLoader.this.requestFlags.isEmpty()) {
                        if (uuid == null && AppWallLoader.this.requestFlags.containsKey(unitId + "_ttc")) {
                            AppWallLoader.this.requestFlags.put(unitId + "_ttc", Boolean.valueOf(true));
                        } else if (uuid != null && AppWallLoader.this.requestFlags.containsKey(uuid + unitId + "_ttc")) {
                            AppWallLoader.this.requestFlags.put(uuid + unitId + "_ttc", Boolean.valueOf(true));
                        }
                    }
                }

                @Override
                public final void cancelTask() {
                }

                @Override
                public final void pauseTask(boolean pause) {
                }
            };
            // Sends the request anyway if the ttc lookup has not finished within 90 seconds
            this.timeoutTask = new CommonTask() {
                @Override
                public final void runTask() {
                    boolean ttcDone;
                    Map flags = AppWallLoader.this.requestFlags;
                    String suffix = "_ttc";
                    // If the flag is missing or the map is empty, ttcDone stays false and the request is
                    // sent from here.
                    if (flags == null || AppWallLoader.this.requestFlags.isEmpty()) {
                        ttcDone = false;
                    } else {
                        // Reads and removes the no-UUID key. The second check below overrides the
                        // result when the UUID key exists.
                        if (AppWallLoader.this.requestFlags.containsKey(unitId + suffix)) {
                            ttcDone = ((Boolean) AppWallLoader.this.requestFlags.get(unitId + suffix)).booleanValue();
                            AppWallLoader.this.requestFlags.remove(unitId + suffix);
                        } else {
                            ttcDone = false;
                        }
                        // With a null uuid this key becomes the text null followed by the unit id
                        // and never matches, so only the lookup above applies.
                        if (AppWallLoader.this.requestFlags.containsKey(uuid + unitId + suffix)) {
                            ttcDone = ((Boolean) AppWallLoader.this.requestFlags.get(uuid + unitId + suffix)).booleanValue();
                            AppWallLoader.this.requestFlags.remove(uuid + unitId + suffix);
                        }
                    }
                    // If the lookup finished first, the FINISH callback has already handled
                    // sending, so nothing is posted here.
                    if (!ttcDone) {
                        Runnable sendTask = new Runnable() {
                            public final void run() {
                                String suffix = "_post";
                                // Setting _post to true before posting lets the FINISH callback
                                // see that the request was already sent and skip its own post.
                                if (AppWallLoader.this.requestFlags != null && !AppWallLoader.this.requestFlags.isEmpty()) {
                                    if (AppWallLoader.this.requestFlags.containsKey(unitId + suffix)) {
                                        AppWallLoader.this.requestFlags.put(unitId + suffix, Boolean.valueOf(true));
                                    }
                                    if (AppWallLoader.this.requestFlags.containsKey(uuid + unitId + suffix)) {
                                        AppWallLoader.this.requestFlags.put(uuid + unitId + suffix, Boolean.valueOf(true));
                                    }
                                }
                                // ttcIds may still be empty here because the lookup has not
                                // finished; the request then goes out without ttc_ids.
                                if (!TextUtils.isEmpty(AppWallLoader.this.ttcIds)) {
                                    params.add("ttc_ids", AppWallLoader.this.ttcIds);
                                }
                                UnitSetting unitSetting = UnitSettingManager.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), unitId);
                                if (!(unitSetting == null || TextUtils.isEmpty(unitSetting.getSettingId()))) {
                                    params.add("u_stid", unitSetting.getSettingId());
                                }
                                // Cancels the lookup because its result is no longer needed once
                                // the request is sent.
                                if (AppWallLoader.this.taskRunner != null) {
                                    AppWallLoader.this.taskRunner.cancel(ttcQueryTask);
                                }
                                // UrlConfig chooses the host. Both branches use the same method
                                // code 1, params and listener.
                                if (UrlConfig.getInstance().useSecondaryHost()) {
                                    request.postSecondary(1, UrlConfig.getInstance().secondaryUrl, params, listener);
                                } else {
                                    request.post(1, UrlConfig.getInstance().primaryUrl, params, listener);
                                }
                            }
                        };
                        AppWallLoader.this.handler.post(sendTask);
                    }
                }

                @Override
                public final void cancelTask() {
                }

                @Override
                public final void pauseTask(boolean pause) {
                }
            };
            // Scheduled before the lookup starts, so the timeout exists even if the lookup never
            // reports FINISH.
            this.handler.postDelayed(this.timeoutTask, 90000);
            CommonTask.Listener stateListener = new CommonTask.Listener() {
                @Override
                public final void onStateChange(CommonTask.State state) {
                    // Only FINISH triggers a send; every other state change is ignored.
                    if (state == CommonTask.State.FINISH) {
                        // Posted to the handler so params and the flags are touched on the same
                        // thread as the timeout path.
                        AppWallLoader.this.handler.post(new Runnable() {
                            public final void run() {
                                if (!TextUtils.isEmpty(AppWallLoader.this.ttcIds)) {
                                    params.add("ttc_ids", AppWallLoader.this.ttcIds);
                                }
                                String suffix = "_post";
                                // Set when the timeout path has already sent the request
                                boolean posted = false;
                                // Reads and removes _post. A missing entry leaves posted false,
                                // and the UUID key wins if both keys exist.
                                if (!(AppWallLoader.this.requestFlags == null || AppWallLoader.this.requestFlags.isEmpty())) {
                                    if (AppWallLoader.this.requestFlags.containsKey(unitId + suffix)) {
                                        posted = ((Boolean) AppWallLoader.this.requestFlags.get(unitId + suffix)).booleanValue();
                                        AppWallLoader.this.requestFlags.remove(unitId + suffix);
                                    }
                                    if (AppWallLoader.this.requestFlags.containsKey(uuid + unitId + suffix)) {
                                        posted = ((Boolean) AppWallLoader.this.requestFlags.get(uuid + unitId + suffix)).booleanValue();
                                        AppWallLoader.this.requestFlags.remove(uuid + unitId + suffix);
                                    }
                                }
                                UnitSetting unitSetting = UnitSettingManager.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), unitId);
                                if (!(unitSetting == null || TextUtils.isEmpty(unitSetting.getSettingId()))) {
                                    params.add("u_stid", unitSetting.getSettingId());
                                }
                                // Sends only when the timeout path has not already posted. The
                                // timeout itself stays scheduled and later finds _ttc true, so it
                                // posts nothing.
                                if (!posted) {
                                    if (UrlConfig.getInstance().useSecondaryHost()) {
                                        request.postSecondary(1, UrlConfig.getInstance().secondaryUrl, params, listener);
                                    } else {
                                        request.post(1, UrlConfig.getInstance().primaryUrl, params, listener);
                                    }
                                }
                            }
                        });
                    }
                }
            };
            CommonTaskLoader runner = this.taskRunner;
            if (runner == null) {
                runner = new CommonTaskLoader(this.context);
                this.taskRunner = runner;
            }
            // runner is never null at this point because it was just created if missing.
            if (runner != null) {
                // Starts the lookup, with stateListener receiving its state changes.
                runner.run(ttcQueryTask, stateListener);
            }
        }
    }

    /**
     * Releases the task runner and cancels the pending timeout so no request is sent after
     * destroy.
     */
    public final void destroy() {
        CommonTaskLoader runner = this.taskRunner;
        if (runner != null) {
            runner.release();
            this.taskRunner = null;
        }
        // Only the most recently scheduled timeout is removed, because each send overwrites
        // timeoutTask.
        CommonTask task = this.timeoutTask;
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
    }
}
