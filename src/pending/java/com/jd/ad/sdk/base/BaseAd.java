/*
 * Base class for one ad placement: it checks the placement parameters, builds an AdRequest and
 * passes it to the subclass's loadWithRequest, which does the actual loading and rendering.
 * Subclasses report progress through the public on* methods. Most of these drop the call once
 * destroy has run, then post a task object to the UI thread. The static notify bridges let those
 * tasks reach the private notify methods, which record a status code and forward to the
 * JadListener. The constructor registers the params and loadAd must run first, because startLoad
 * fills requestId and adRequest, which later render timing and failure logging read.
 */
package com.jd.ad.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.common.constant.AdSource;
import com.jd.ad.sdk.common.constant.AdType;
import com.jd.ad.sdk.config.ConfigHelper2;
import com.jd.ad.sdk.data.RequestHelper;
import com.jd.ad.sdk.data.RequestHelperFactory;
import com.jd.ad.sdk.env.ServerConfig;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.monitor.StatusReporter;
import com.jd.ad.sdk.network.NetworkUtils;
import com.jd.ad.sdk.network.RequestBodyBuilder;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.request.AdStats;
import com.jd.ad.sdk.util.AppContextHolder;
import com.jd.ad.sdk.util.HandlerUtils;
import com.jd.ad.sdk.util.IdUtils;
import com.jd.ad.sdk.util.JsonUtils;
import com.jd.ad.sdk.util.Logger2;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Abstract ad; a subclass supplies the ad type, the request and the rendering, and this class
 * handles validation, threading and listener callbacks.
 */
public abstract class BaseAd {

    public int lastErrorCode = -1;
    /**
     * Created once per instance and handed out unchanged by getStats.
     */
    public final AdStats stats = new AdStats();

    /**
     * Held weakly so the ad object does not keep the Activity alive; the static getActivityRef
     * exposes it to helper tasks.
     */
    public final WeakReference<Activity> activityRef;
    public final JadPlacementParams params;
    public JadListener listener;

    /**
     * Volatile because destroy may run on a different thread from the on* callbacks that read it.
     */
    public volatile boolean destroyed;
    public String placementId;
    public Context context;

    /**
     * Replaced with a fresh id on every startLoad, so each load attempt is reported under its own
     * id.
     */
    public String requestId;
    public AdRequest adRequest;
    public String requestInfo;

    /**
     * Filled lazily from the factory singleton in startLoad; a helper a subclass has already set
     * is kept.
     */
    public RequestHelper requestHelper;

    /**
     * Null unless a subclass overrides createReporter; every use below checks for null first.
     */
    public StatusReporter statusReporter;

    public int sourceType;

    /**
     * A null activity falls back to the holder's context. Null params are only logged, so the
     * object still builds and a later loadAd fails with 20033.
     */
    public BaseAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.params = params;
        this.context = activity != null ? activity.getApplicationContext() : AppContextHolder.getContext();
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;

        if (params == null) {
            Logger2.error("error input  parameter JadPlacementParams ! please check");
        } else {
            // Called from the constructor, so an override runs before the subclass's own field
            // initializers and must not depend on them.
            statusReporter = createReporter(params.getTolerateTime());

            // Registration lets startLoad later look up the placement config by id.
            ConfigHelper2.register(params);
        }
    }

    /**
     * Default hook: no status reporting at all.
     */
    public StatusReporter createReporter(float tolerateTime) {
        return null;
    }

    /**
     * Returns null when loading may proceed. Network is tested first, so a destroyed ad that is
     * also offline reports 20020, not 20022.
     */
    private JadError checkError() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return JadErrorBuilder.buildError(20020, "Network is not available,please check network");
        }
        if (destroyed) {
            return JadErrorBuilder.buildError(20022, "This ad object has been destroyed ");
        }
        return null;
    }

    public abstract void prepareLoad(Context context);

    public boolean isClickable() {
        return true;
    }

    /**
     * Receives the fully built request. The callbacks this class offers for its outcome are
     * onLoadSuccess and onLoadFailed, which switch to the UI thread.
     */
    public abstract void loadWithRequest(final Context context, final AdRequest adRequest);

    public abstract void renderInto(final Context context, final ViewGroup adContainerView);

    public abstract AdType getAdType();

    /**
     * Repeats the params check because the static startLoad bridge can reach it without going
     * through loadAd. The order is params, placement id, network/destroyed, and only then are the
     * request fields built.
     */
    private void startLoad() {
        if (this.params == null) {
            onLoadFailed(20033, "params is null");
            EventReporter.reportError(EventReporter.EVENT_ERROR,
                    EventReporter.PHASE_LOAD,
                    20033,
                    buildInfoJson());
            return;
        }
        this.placementId = params.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            onLoadFailed(20011, "placement id is null");
            EventReporter.reportError(EventReporter.EVENT_ERROR,
                    EventReporter.PHASE_LOAD,
                    20011,
                    buildInfoJson());
            return;
        }


        Logger2.info("================= Start ============== ");
        final JadError error = checkError();
        if (error != null) {
            EventReporter.reportError(EventReporter.EVENT_ERROR,
                    EventReporter.PHASE_LOAD,
                    error.getCode(),
                    buildInfoJson());
            onLoadFailed(error.getCode(), error.getMessage());
            return;
        }

        // A new id on each attempt; reportRenderTime and the failure log body both read it.
        requestId = IdUtils.newId();

        // The load time comes from params, where loadAd stamped it; reportRenderTime subtracts it
        // later.
        adRequest = new AdRequest.Builder().setAppId(JadYunSdk.getAppId())
                .setPlacementId(placementId)
                .setSize(params.getWidth(), params.getHeight())
                .setSkipTime(params.getSkipTime())
                .setHideClose(params.isHideClose())
                .setAdType(getAdType())
                .setRequestId(requestId)
                .setLoadTime(params.getLoadTime())
                .setClickAreaType(params.getClickAreaType()).build();
        // Captured before the placement config is attached, so it reflects only the builder
        // fields.
        this.requestInfo = adRequest.getInfo();
        // Looks up the config registered for this placement id in the constructor.
        adRequest.setPlacementConfig(ConfigHelper2.getPlacementConfig(placementId));
        if (requestHelper == null) {
            requestHelper = RequestHelperFactory.Holder.INSTANCE.getHelper();
        }
        loadWithRequest(getContext(), adRequest);
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    private void notifyLoadSuccess() {
        LogBuilder.start("seven_back=====onAdLoadCallback====TYPE=").append(getAdType()).toString();
        if (Looper.getMainLooper() != Looper.myLooper()) {

        }
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }

    /**
     * 加载失败的回调
     */
    private void notifyLoadFailed(int code, String errorMessage) {
        LogBuilder.start("seven_back=====onAdLoadFailedCallback====TYPE=")
                .append(getAdType())
                .append(",code=")
                .append(code)
                .append(",error=")
                .append(errorMessage).toString();

        if (Looper.getMainLooper() != Looper.myLooper()) {

        }
        // Status 6 is recorded even when no listener is set.
        if (statusReporter != null) {
            statusReporter.report(6);
        }
        if (listener != null) {
            // Only possible once startLoad has built adRequest, so the early failures (20033,
            // 20011, 20020, 20022, 20045) skip this request dump.
            if (adRequest != null && context != null) {
                String curl = RequestBodyBuilder.buildUrl(ServerConfig.getRequestUrl(), adRequest.getPlacementId());
                Logger2.error(" curl -v -H 'content-type:application/x-www-form-urlencoded' -X POST -d " + curl + " " +
                        new String(RequestBodyBuilder.buildBody(context.getApplicationContext(), adRequest, requestId)));
            }
            listener.onAdLoadFailed(code, errorMessage);
        }
    }

    /**
     * Unlike onRenderFailed, it neither checks destroyed nor switches threads; it records status 7
     * and then tells the listener.
     */
    public void notifyRenderFailed(int code, String errorMessage) {
        LogBuilder.start("seven_back=====onAdRenderFailedCallback====TYPE=")
                .append(getAdType())
                .append(",code=")
                .append(code)
                .append(",error=")
                .append(errorMessage).toString();

        if (Looper.getMainLooper() != Looper.myLooper()) {

        }

        if (statusReporter != null) {
            statusReporter.report(7);
        }

        if (listener != null) {
            listener.onAdRenderFailed(code, errorMessage);
        }
    }

    /**
     * Reached through the static notifyRenderSuccess bridge. With no listener it returns before
     * any status is recorded.
     */
    private void notifyRenderSuccess(View adView) {
        LogBuilder.start("seven_back=====onAdRenderCallback====TYPE=").append(getAdType()).toString();

        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logger2.error("seven_back===thread error!!");
        }
        if (listener == null) {
            return;
        }

        // A null view is turned into a render failure: status 7 and code 20023 instead of a
        // success callback.
        if (adView == null) {

            if (statusReporter != null) {
                statusReporter.report(7);
            }

            listener.onAdRenderFailed(20023, "ad view is null");
            return;
        }

        // 传递进来的view可能已经有parent了，这里去除parent
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        // Status 2 marks a successful render; it is recorded only for a non-null view with a
        // listener present.
        if (statusReporter != null) {
            //素材渲染成功上报
            statusReporter.report(2);
        }

        listener.onAdRenderSuccess(adView);
    }

    /**
     * @param code  渲染错误码
     * @param error 渲染错误字段
     */
    public void onRenderFailed(int code, String error) {
        // Callbacks arriving after destroy are dropped without logging.
        if (destroyed) {
            return;
        }

        Logger2.info(LogBuilder.start("[AdCallback] render failed,  placementId:")
                .append(placementId)
                .append(",  ")
                .append(code)
                .append(", ")
                .append(error)
                .toString());

        HandlerUtils.runOnUiThread(
                new RenderFailedTask(this, code, error));
    }

    /**
     * The render time is measured on the caller's thread before the UI post. This needs adRequest,
     * so startLoad must have built it first.
     */
    public void onRenderSuccess(View view) {
        if (destroyed) {
            return;
        }
        Logger2.info(LogBuilder.start("[AdCallback] render success, placementId: ")
                .append(placementId).toString());


        reportRenderTime();
        HandlerUtils.runOnUiThread(
                new RenderSuccessTask(this, view));
    }

    /**
     * Unlike the other callbacks, this one posts even after destroy.
     */
    public void onAdReady() {
        HandlerUtils.runOnUiThread(
                new AdReadyTask(this));
    }

    public final AdStats getStats() {
        return stats;
    }

    /**
     * Public entry point. It stamps the load time, starts status tracking, checks the device-id
     * setup, then posts a LoadTask to the UI thread.
     */
    public final void loadAd() {
        if (this.params == null) {
            onLoadFailed(20033, "params is null");
            EventReporter.reportError(EventReporter.EVENT_ERROR,
                    EventReporter.PHASE_LOAD,
                    20033,
                    buildInfoJson());
            return;
        }
        // Read back by startLoad into the request and used as the start of the render duration.
        params.setLoadTime(System.currentTimeMillis());

        if (statusReporter != null) {
            statusReporter.start();
        }

        JadCustomController mCustomController = JadYunSdk.mCustomController;
        // A missing controller is only logged; loading continues without the id checks.
        if (mCustomController == null) {
            //oaid和imei至少设置一个
            Logger2.error("JadCustomController can not be null !");
        } else {
            //oaid
            String oaid = mCustomController.getOaid();
            //PHONE_STATE权限
            boolean canUsePhoneState = mCustomController.isCanUsePhoneState();
            //imei
            String imei = mCustomController.getDevImei();

            if (TextUtils.isEmpty(oaid)) {
                Logger2.error("oaid can not be null !");
                Logger2.info("⚠️ oaid获取不正常，请注意实现oaid接口");
            } else {
                Logger2.info("✅ oaid获取正常：");
            }
            // A missing imei is tolerated when phone-state use is allowed.
            if (!canUsePhoneState && TextUtils.isEmpty(imei)){
                Logger2.error("imei can not be null !");
                Logger2.info("⚠️ imei获取不正常，请注意实现imei接口");
            } else {
                Logger2.info("✅ imei获取正常：");
            }

            // Fails only when all three are missing; for example, an empty oaid, canUsePhoneState
            // false and an empty imei give 20045, while a set oaid alone passes.
            // statusReporter.start has already run by this point.
            if (TextUtils.isEmpty(oaid) && !canUsePhoneState && TextUtils.isEmpty(imei)) {
                onLoadFailed(20045, "oaid or imei is not set!");
                return ;
            }
        }

        // Catches anything thrown while posting the load task, and reports it as 20029 both to the
        // listener path and to the event reporter.
        try {
            HandlerUtils.runOnUiThread(new LoadTask(this));
        } catch (Throwable throwable) {
            onLoadFailed(20029, throwable.getMessage());
            EventReporter.reportError(EventReporter.EVENT_ERROR,
                    EventReporter.PHASE_EXCEPTION,
                    20029,
                    throwable.getMessage());
            Logger2.error("loadAd error :" + throwable.getMessage());
        }
    }

    public void onLoadSuccess() {
        if (destroyed) {
            return;
        }
        Logger2.info(LogBuilder.start("[AdCallback] load success, placementId: ")
                .append(placementId).toString());

        HandlerUtils.runOnUiThread(
                new LoadSuccessTask(this));
    }

    /**
     * Shared failure path for the validation steps above and for subclasses; the listener is
     * reached only through the posted LoadFailedTask.
     */
    public void onLoadFailed(int errorCode, String errorMessage) {
        if (destroyed) {
            return;
        }
        Logger2.info(LogBuilder.start("[AdCallback] load failed, placementId:")
                .append(placementId).append(", ").append(errorCode).append(", ").append(errorMessage).toString());

        HandlerUtils.runOnUiThread(
                new LoadFailedTask(this, errorCode, errorMessage));
    }

    public void onExposure() {
        if (destroyed) {
            return;
        }
        Logger2.info(LogBuilder.start("[AdCallback] exposure, placementId: ")
                .append(placementId).toString());

        HandlerUtils.runOnUiThread(
                new ExposureTask(this));
    }

    public void onClicked() {
        if (destroyed) {
            return;
        }
        Logger2.info(LogBuilder
                .start("[AdCallback] clicked, placementId: ")
                .append(placementId)
                .toString());

        HandlerUtils.runOnUiThread(
                new ClickTask(this));
    }

    /**
     * Also used by showAdInternal when rendering throws; it does nothing once destroyed.
     */
    public void closeAd() {
        if (destroyed) {
            return;
        }
        Logger2.info(LogBuilder
                .start("[AdCallback] close, placementId: ")
                .append(placementId)
                .toString());

        HandlerUtils.runOnUiThread(
                new CloseTask(this));
    }

    /**
     * 上报广告渲染成功时间
     */
    public void reportRenderTime() {
        // Worked example: with a loadTime of 1000 and a current time of 1750, costTime is 750 ms.
        // It is reported with this request's id, placement and style.
        adRequest.setRenderTime(System.currentTimeMillis());

        long costTime = adRequest.getRenderTime() - adRequest.getLoadTime();

        EventReporter.reportDuration(
                requestId,
                adRequest.getPlacementId(),
                AdSource.AN,
                getAdType(),
                adRequest.getStyleId(),
                1,
                costTime,
                1);
    }

    /**
     * After the dismiss callback the listener is cleared, so later notify calls on this instance
     * reach no one.
     */
    public void notifyClosed() {
        LogBuilder.start("seven_back=====onAdCloseCallback====TYPE=").append(getAdType()).toString();

        if (Looper.getMainLooper() != Looper.myLooper()) {
        }

        if (statusReporter != null) {
            statusReporter.report(5);
        }

        if (listener != null) {
            listener.onAdDismissed();
        }
        // Cleared even when it was already null.
        listener = null;
    }


    public void notifyExposed() {
        LogBuilder.start("seven_back=====onAdShowedCallback====TYPE=").append(getAdType()).toString();

        if (Looper.getMainLooper() != Looper.myLooper()) {

        }

        if (listener != null) {
            listener.onAdExposure();
        }
    }


    public void notifyClicked() {
        LogBuilder.start("seven_back=====onAdClickCallback====TYPE=").append(getAdType()).toString();

        if (Looper.getMainLooper() != Looper.myLooper()) {

        }

        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * Does not remove tasks already posted. The notify methods test listener rather than
     * destroyed, so such tasks find no listener, although status reports may still be recorded.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        // getContext returns null from now on.
        context = null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds a small JSON with the placement id and the ordinal of the ad type, and serializes it
     * through the instrumentation helper. On the early params-null path placementId has not been
     * set yet.
     */
    public String buildInfoJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "pid", placementId);
        JsonUtils.put(json, "adt", getAdType().ordinal());
        return NBSJSONObjectInstrumentation.toString(json);
    }

    /**
     * Static bridge used by helper tasks to reach the private showAdInternal.
     */
    public static void showAd(final BaseAd baseAd, final Context activity, final ViewGroup adContainerView) {
        baseAd.showAdInternal(activity, adContainerView);
    }

    /**
     * 广告的展示方法
     *
     * @param context         广告需要展示的位置
     * @param adContainerView 需要展示的容器
     */
    private void showAdInternal(final Context context,
                                final ViewGroup adContainerView) {
        if (destroyed) {
            Logger2.error("当前广告实例已经销毁，请重新创建");
            closeAd();
            return;
        }
        // Any exception from the subclass's render is contained here: it is logged, closeAd is
        // requested and code 20030 is reported.
        try {
            renderInto(context, adContainerView);
        } catch (Throwable throwable) {
            Logger2.error(LogBuilder
                    .start("error for show ad: ")
                    .append(throwable.getMessage()).toString());

            Log.getStackTraceString(throwable);

            closeAd();

            EventReporter.reportError(
                    EventReporter.EVENT_ERROR,
                    EventReporter.PHASE_EXCEPTION,
                    20030,
                    throwable.getMessage());
        }
    }

    /**
     * These static bridges let the task classes invoke the private notify and load steps on a
     * given instance.
     */
    public static void notifyLoadSuccess(final BaseAd baseAd) {
        baseAd.notifyLoadSuccess();
    }

    public static void notifyLoadFailed(final BaseAd baseAd, final int code, final String msg) {
        baseAd.notifyLoadFailed(code, msg);
    }

    public static void notifyRenderSuccess(final BaseAd baseAd, final View view) {
        baseAd.notifyRenderSuccess(view);
    }

    public static void startLoad(final BaseAd baseAd) {
        baseAd.startLoad();
    }

    public static WeakReference getActivityRef(final BaseAd baseAd) {
        return baseAd.activityRef;
    }

    /**
     * Deprecated route to showing the ad; it only posts a ShowTask to the UI thread.
     */
    @Deprecated
    public final void showIn(final ViewGroup viewGroup) {
        HandlerUtils.runOnUiThread(new ShowTask(this, viewGroup));
    }

    /**
     * Posts the attach to the UI thread rather than running it directly.
     */
    public final void attachActivity(final Activity activity) {
        HandlerUtils.runOnUiThread(new AttachActivityTask(this, activity));
    }
}
