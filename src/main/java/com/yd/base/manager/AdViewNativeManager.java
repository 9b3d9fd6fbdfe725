/*
 * Loads native ads for one placement key and hands them to the caller's listener as one growing
 * list. requestAd stores the request settings, arms a timeout on a Handler, then asks ConfigHelper
 * for the configuration. Ads that come inline in that configuration become YdNativePojo objects
 * first, and only the shortfall is requested, from the advertiser ration chain through
 * requestNativeAd and then through requestNextAd. The pojos list, pendingCount, isResultReturn and
 * timedOut are shared by all these callbacks, and timedOut makes the timeout win over results that
 * arrive later. destroy cancels the timeout and releases the list and the exposure helper.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告加载管理类
 */
public class AdViewNativeManager extends AdViewManager {

    public int width; //广告宽度
    public int height; //广告高度
    public int adCount; //广告数量
    /**
     * Ads still owed after each source answers; it starts from adCount when the configuration
     * arrives and drops by the size of each batch received.
     */
    private int pendingCount; //还需要request的广告数量
    public boolean showLogo; //是否展示logo
    public boolean isManualReport; //是否手动上报曝光
    /**
     * Collects ads from every source; this same list object is what the caller receives in
     * onAdDisplay, so later additions and the clear in destroy are visible through it.
     */
    private List<YdNativePojo> pojos;
    private Handler handler; //超时计时
    private Runnable timeoutTask; //超时回调
    private boolean timedOut; //超时后不再回调结果
    private ViewVisibleHelper visibleHelper; //曝光监听

    //构建pojo对象
    private YdNativePojo buildPojo(final AdInfoPoJo info, final int index, final AdViewNativeListener listener) {
        // Wraps one inline ad as a pojo whose clicks and exposure are reported straight to the
        // reporting helper; getAdView returns null and render does nothing, so the caller draws
        // the ad from the copied fields.
        YdNativePojo pojo = new YdNativePojo() {
            // Per-pojo flag so each pojo reports its display at most once, even if exposure fires
            // repeatedly.
            private boolean exposed;
            @Override
            public View getAdView() {
                return null;
            }

            @Override
            public void render() {

            }

            @Override
            public void bindClickViews(List<View> views) {
                for (View view : views) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks rejected by isValidClick stop here, before the listener is
                            // told or a click is reported.
                            if (!CommonUtil.isValidClick()) {
                                return;
                            }
                            if (listener == null || info == null) {
                                return;
                            }
                            listener.onAdClick(index, info.click_url);
                            //上报点击
                            info.r_pos_x = v.getX();
                            info.r_pos_y = v.getY();
                            // The click position is written into info before reportClick: r_pos
                            // holds the view's x and y within its parent, a_pos its top-left
                            // corner on screen.
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            info.a_pos_x = location[0];
                            info.a_pos_y = location[1];
                            CommReportHelper.getInstance().reportClick(info);
                            //打开广告页面
                            CommJumpHelper.getInstance().jump(contextRef.get(), info, key);
                        }
                    });
                }
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                //给adview注册可见性监听
                if (!isManualReport) {
                    // With manual reporting on, no visibility listener is registered and display
                    // reporting is left to the caller; otherwise one ViewVisibleHelper is created
                    // lazily and shared by every pojo of this manager.
                    if (visibleHelper == null) {
                        visibleHelper = new ViewVisibleHelper();
                    }
                    visibleHelper.registerView(viewGroup, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            if (!exposed) {
                                exposed = true;
                                CommReportHelper.getInstance().reportDisplay(info);
                            }
                        }
                    });
                }
            }
        };
        pojo.title = info.title;
        pojo.desc = info.description;
        pojo.iconUrl = info.logo_icon;
        pojo.imgUrl = info.img_url;
        pojo.uuid = uuid;
        pojo.appPage = info.click_url;
        pojo.acType = info.ac_type;
        // An ac_type of "1" gets the download button text; any other value, including null, gets
        // the view-details text.
        pojo.btnText = "1".equals(info.ac_type) ? "开始下载" : "查看详情";
        return pojo;
    }

    /**
     * Every setting is stored on the manager, so a new call replaces the previous request's state,
     * including the pojos list and the timeout.
     */
    public void requestAd(final WeakReference<Context> contextRef, String key, int count, int width, int height, int timeout, boolean isManualReport, boolean showLogo, final AdViewNativeListener listener) {
        this.showLogo = showLogo;
        this.contextRef = contextRef;
        this.key = key;
        this.adCount = count;
        this.width = width;
        this.height = height;
        this.isManualReport = isManualReport;
        this.pojos = new ArrayList<>();
        this.timedOut = false;
        // Timeouts below 3 seconds fall back to 5: timeout 2 gives 5000 ms, timeout 10 gives 10000
        // ms.
        this.maxTimeoutMs = (timeout < 3 ? 5 : timeout) * 1000;

        // Removes a timeout still pending from an earlier request before arming this one; new
        // Handler() binds to the calling thread's Looper, so requestAd must run on a thread that
        // has one.
        cancelTimeout();
        handler = new Handler();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Once a result has been returned the timeout is silent and only clears itself.
                // A timeout that reports failure drops every later result.
                if (!isResultReturn) {
                    isResultReturn = true;
                    timedOut = true;
                    listener.onAdFailed(new YdError(7423, "拉取原生广告时间超时"));
                    //竞价超时
                    if (biddingRequestManager != null) {
                        biddingRequestManager.requestTimeout();
                    }
                } else {
                    cancelTimeout();
                }
            }
        };
        handler.postDelayed(this.timeoutTask, this.maxTimeoutMs);

        // Wraps the caller's listener for results from requestNextAd: a success is appended to
        // pojos and the whole list is delivered, and a failure still delivers what was already
        // collected, e.g. two inline ads plus a failed platform gives onAdDisplay with those two
        // ads.
        final AdViewNativeListener resultListener = new AdViewNativeListener() {
            @Override
            public void onAdDisplay(List<YdNativePojo> list) {
                isResultReturn = true;
                // A null or empty list marks the result as returned but calls nothing on the
                // caller.
                if (list != null && list.size() > 0) {
                    if (listener == null || timedOut) {
                        return;
                    }
                    pojos.addAll(list);
                    listener.onAdDisplay(pojos);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (listener == null || timedOut) {
                    return;
                }
                if (pojos != null && pojos.size() > 0) {
                    listener.onAdDisplay(pojos);
                } else {
                    listener.onAdFailed(error);
                }
            }

            @Override
            public void onAdClick(int index, String url) {
                if (listener == null) {
                    return;
                }
                listener.onAdClick(index, url);
            }
        };

        //如果宽高高度为0，设置默认宽高
        this.width = this.width == 0 ? 690 : this.width;
        // A zero width or height becomes 690 or 388; these adjusted sizes are what the
        // configuration request sends.
        this.height = this.height == 0 ? 388 : this.height;
        //获取配置
        ConfigHelper.getInstance().requestConfig(key, this.width, this.height, this.adCount, new ApiListener() {
            @Override
            public void onSuccess(AdRation adRation) {
                if (adRation != null) {
                    //保存uuid
                    uuid = adRation.uuid;
                    // A requested count below 1 takes the count given by the configuration.
                    if (adCount < 1) adCount = adRation.adCount;
                    pendingCount = adCount;
                    //优先用原生广告
                    if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                        for (AdInfoPoJo adInfo : adRation.adInfos) {
                            // indexOf gives the position of the first element equal to adInfo, and
                            // that position is the index later passed to onAdClick.
                            final int index = adRation.adInfos.indexOf(adInfo);
                            YdNativePojo pojo = buildPojo(adInfo, index, listener);
                            pojos.add(pojo);
                        }
                    }
                    // Inline ads count first: asking for 3 with 1 inline ad leaves pendingCount 2,
                    // and adCount is set to 2 for the next source.
                    pendingCount -= pojos.size();
                    if (pendingCount > 0) {
                        adCount = pendingCount;
                        // The advertiser list, when present, is tried before requestNextAd.
                        if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                            Ration ration = buildAdvertiserRation(adRation.advertiser);
                            requestFromRation(ration);
                        } else {
                            //请求广告平台
                            requestNextAd(resultListener);
                        }
                    } else {
                        // Enough inline ads arrived, so the result is returned without calling any
                        // ad platform.
                        isResultReturn = true;
                        if (listener == null || timedOut) {
                            return;
                        }
                        listener.onAdDisplay(pojos);
                    }
                }
            }

            // Requests the shortfall from one ration; on failure it moves recursively to the
            // ration from getRollover until none remain, then falls back to requestNextAd with
            // adCount reset to pendingCount.
            private void requestFromRation(Ration ration) {
                //广告平台获取广告
                requestNativeAd(ration, new AdViewNativeListener() {

                    @Override
                    public void onAdClick(int index, String url) {
                        if (listener == null) {
                            return;
                        }
                        listener.onAdClick(index, url);
                    }

                    @Override
                    public void onAdDisplay(List<YdNativePojo> list) {
                        isResultReturn = true;
                        if (list != null && list.size() > 0) {
                            pojos.addAll(list);
                        }
                        // Only the ads newly returned by this platform count against pending;
                        // e.g. pending 2 with 1 new gives 2 - 1 = 1.
                        pendingCount = pendingCount - (list != null ? list.size() : 0);
                        // If ads are still owed after this platform, the remainder goes to
                        // requestNextAd, whose results flow through resultListener.
                        if (pendingCount > 0) {
                            adCount = pendingCount;
                            requestNextAd(resultListener);
                        } else {
                            if (listener == null || timedOut) {
                                return;
                            }
                            listener.onAdDisplay(pojos);
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        Ration ration = getRollover();
                        if (ration != null) {
                            requestFromRation(ration);
                        } else {
                            adCount = pendingCount;
                            requestNextAd(resultListener);
                        }
                    }

                });
            }

            @Override
            public void onFailed(String error) {
                // A configuration failure ends the request with no fallback source; the message
                // string is wrapped in a YdError.
                isResultReturn = true;
                if (listener == null || timedOut) {
                    return;
                }
                listener.onAdFailed(new YdError(error));
            }
        });
    }

    /**
     * Clears the pending timeout and drops both handler and task, so a second call finds nothing
     * to remove.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                handler = null;
            }
            timeoutTask = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelTimeout();

        // Clearing empties the same list the caller was given in onAdDisplay.
        if (pojos != null) {
            pojos.clear();
        }

        if (visibleHelper != null) {
            visibleHelper.destroy();
        }
    }
}
