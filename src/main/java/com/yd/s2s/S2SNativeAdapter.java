/*
 * Serves native ads from the s2s source to the host's AdViewNativeListener. load registers the
 * adapter under an s2s key only when NativeReq can be found by reflection. handle checks the
 * listener and activity, fills in a default size, and starts a NativeReq whose callback turns each
 * AdInfoPoJo into a YdNativePojo. Each pojo wires its clicks to click reporting and jumping.
 * Unless reporting is manual, it also wires its container to a visibility helper that reports
 * display once. The inherited fields listener, activityRef, key, uuid, adCount, width, height,
 * isTimeout and isResultReturn carry the state shared with the base class.
 */
package com.yd.s2s;

import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.NativeReq;

import java.util.ArrayList;
import java.util.List;

public class S2SNativeAdapter extends AdViewNativeAdapter {

    private static final String S2S_TAG = "YdSDK-S2S-Native";

    private NativeReq nativeReq;
    /**
     * Shared by every pojo this adapter builds. Each bindViewGroup call replaces it, and destroy
     * releases only the last one.
     */
    private ViewVisibleHelper visibleHelper;

    private static int getSdkType() {
        return 3;
    }

    /**
     * index is the ad's position in the received list and is passed back through
     * listener.onAdClick.
     */
    private YdNativePojo buildPojo(final AdInfoPoJo adInfo, final int index) {
        YdNativePojo result = new YdNativePojo() {
            // Kept per pojo, so repeated visibility callbacks report display only once for this
            // ad.
            private boolean exposed = false;

            @Override
            public View getAdView() {
                // No prebuilt view is supplied. Callers take content from the fields set below and
                // register their own views through bindClickViews and bindViewGroup.
                return null;
            }

            @Override
            public void bindClickViews(final List<View> clickableViews) {
                // Every supplied view gets the same handler, which replaces any click listener it
                // already had.
                for (View button : clickableViews) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // When isValidClick rejects the click nothing is reported. The exit
                            // hook is still called so it stays paired with the enter call above.
                            if (!CommonUtil.isValidClick()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            if (listener != null && adInfo != null) {
                                listener.onAdClick(index, adInfo.click_url);
                            }

                            // The click position is written onto adInfo before reporting:
                            // r_pos_x/r_pos_y come from the view's getX/getY, and a_pos_x/a_pos_y
                            // are its location on screen. reportClick and jump then receive that
                            // same object.
                            adInfo.r_pos_x = view.getX();
                            adInfo.r_pos_y = view.getY();
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            adInfo.a_pos_x = location[0];
                            adInfo.a_pos_y = location[1];

                            // 上报点击事件
                            CommReportHelper.getInstance().reportClick(adInfo);
                            // 请求调用产品端Jump
                            CommJumpHelper.getInstance().jump(activityRef.get(), adInfo, key);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }

            @Override
            public void bindViewGroup(ViewGroup mAdContainer) {
                // With manual reporting on, no visibility tracking is set up, and display is not
                // reported from this pojo.
                if (!isManualReport) {
                    if (visibleHelper == null) {
                        visibleHelper = new ViewVisibleHelper();
                    }
                    visibleHelper = new ViewVisibleHelper();
                    visibleHelper.registerView(mAdContainer, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            if (!exposed) {
                                exposed = true;
                                // 上报展示事件
                                CommReportHelper.getInstance().reportDisplay(adInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void render() {

            }


        };
        result.title = adInfo.title;
        result.desc = adInfo.description;
        result.iconUrl = adInfo.logo_icon;
        result.imgUrl = adInfo.img_url;
        result.uuid = uuid;
        result.appPage = adInfo.click_url;
        result.acType = adInfo.ac_type;

        // An ac_type of "1" selects the download label. Any other value, including null, selects
        // the details label.
        result.btnText = "1".equals(adInfo.ac_type) ? "开始下载" : "查看详情";

        return result;
    }

    /**
     * Static registration hook. The adapter is registered under "s2s_" plus getSdkType() only if
     * NativeReq loads; otherwise the exception is printed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d(S2S_TAG, "load");
        try {
            Class<?> clz = Class.forName("com.yd.s2s.sdk.ad.NativeReq");
            if (clz != null) {
                registry.registerClass("s2s_" + getSdkType(), S2SNativeAdapter.class);
            }
        } catch (ClassNotFoundException ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the reference is the only cleanup NativeReq gets here. The visibility helper is
        // destroyed but the field keeps pointing at it.
        if (nativeReq != null) {
            nativeReq = null;
        }
        if (visibleHelper != null) {
            visibleHelper.destroy();
        }
    }

    @Override
    protected void disposeError(YdError error) {
        // Only logs the error. Unlike the screen adapter, it neither notifies the listener nor
        // sets isResultReturn.
        LogcatUtil.e(S2S_TAG, "disposeError: " + new YdError(error.getCode(), error.getMsg()));
    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d(S2S_TAG, "handle");
        //保存回调侦听器监听对象
        this.listener = listener;
        //在回调侦听器未被初始化时，不做任何广告请求
        if (this.listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }

        // A width or height below 1 falls back to 690 or 388 respectively, so a requested 0x0
        // becomes 690x388, while 300x0 becomes 300x388.
        if (width < 1) {
            width = 690;
        }
        if (height < 1) {
            height = 388;
        }
        nativeReq =
          new NativeReq(activityRef.get(), key, uuid, adCount, width, height, new OnYqAdListener() {
              @Override
              public void onNativeAdReceived(List<AdInfoPoJo> list) {
                  LogcatUtil.d(S2S_TAG, "onNativeAdReceived");
                  // Results that arrive after the base class has flagged a timeout are dropped
                  // without notifying the listener.
                  if (isTimeout) {
                      return;
                  }
                  List nativePojos = new ArrayList<>();

                  for (AdInfoPoJo adInfoPoJo : list) {
                      // indexOf returns the first matching position, so two equal entries in one
                      // list get the same index.
                      YdNativePojo wrapPojo = buildPojo(adInfoPoJo, list.indexOf(adInfoPoJo));
                      nativePojos.add(wrapPojo);
                  }

                  if (listener != null) {
                      listener.onAdDisplay(nativePojos);
                  }
              }

              @Override
              public void onAdClick(String url) {
                  LogcatUtil.d(S2S_TAG, "onAdClick");
              }

              @Override
              public void onAdFailed(YdError error) {
                  // The request is marked as answered before the error is forwarded. The success
                  // path above does not set this flag.
                  isResultReturn = true;
                  if (listener != null) {
                      listener.onAdFailed(error);
                  }
                  LogcatUtil.d(S2S_TAG, "onAdFailed:" + error.toString());
              }

              @Override
              public void onAdViewReceived(View view) {
                  LogcatUtil.d(S2S_TAG, "onAdViewReceived");
              }
          });
    }

    /**
     * The no-argument form does nothing; native requests start only through handle(listener).
     */
    @Override
    public void handle() {

    }
}
