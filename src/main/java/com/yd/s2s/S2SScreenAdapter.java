/*
 * Shows a splash-style ad from the s2s source inside the base class's viewGroup. handle builds a
 * YDSDK request from the adapter's activity, key and uuid. When the ad view arrives, it is wrapped
 * with a logo image in the bottom-right corner. The adapter then signals success, adds the wrapped
 * view to the container and hooks up the optional skip view. Clicks and errors are forwarded to
 * the base class through onYdAdClick and disposeError. load registers the adapter only when
 * SplashAd can be found by reflection.
 */
package com.yd.s2s;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.helper.YDSDK;

import java.io.ByteArrayInputStream;
import java.util.List;

public class S2SScreenAdapter extends AdViewScreenAdapter {

  private static int getSdkType() {
    return 99;
  }

  /**
   * The RelativeLayout holds the ad view first and the logo second, so the logo is drawn over the
   * ad's bottom-right corner.
   */
  private View wrapAdView(Context context, View adView) {

    RelativeLayout relativeLayout = new RelativeLayout(context);
    relativeLayout.addView(adView);

    final ImageView logo = new ImageView(context);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    // 设置右下角对齐
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    logo.setLayoutParams(layoutParams);
    // The logo is fetched asynchronously. The image stays empty until onSuccess sets the decoded
    // bitmap, and stays empty if the fetch fails.
    AdHttpUtils.getInstance().doGet("http://static.example/ad.png", new HttpCallbackBytesListener() {
      @Override
      public void onSuccess(byte[] response) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(response));
        logo.setImageBitmap(bitmap);
      }

      @Override
      public void onError(Exception e) {

      }
    });

    relativeLayout.addView(logo);

    return relativeLayout;
  }

  /**
   * Same registration rule as the native adapter: the key is "s2s_" plus getSdkType(), registered
   * only when the class loads.
   */
  public static void load(AdViewAdRegistry registry) {
    try {
      Class<?> clz = Class.forName("com.yd.s2s.sdk.ad.SplashAd");
      if (clz != null) {
        registry.registerClass("s2s_" + getSdkType(), S2SScreenAdapter.class);
      }
    } catch (ClassNotFoundException ignore) {
      ignore.printStackTrace();
    }
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  protected void disposeError(YdError error) {
    // Set even when no listener is present, so the request counts as answered either way.
    isResultReturn = true;
    if (listener == null)
      return;
    listener.onAdFailed(error);
  }

  @Override
  public void handle() {
    //判断回调监听是否为空
    if (listener == null) {
      LogcatUtil.i("回调监听未初始化");
      return;
    }
    if (activityRef == null) {
      listener.onAdFailed(new YdError("未能获取到上下文"));
      return;
    }
    // The listener below routes every outcome back into this adapter. requestAd starts the request
    // once build has produced the object.
    new YDSDK.Builder(activityRef.get())
      .setKey(key)//你的应用key
      .setUuid(uuid)//开发者自定义，用于服务端记录数据
      .setWidth(0)
      .setHeight(0)
      .setOnAdListener(new OnYqAdListener() {
        // Native results are ignored; this adapter acts only on the ad view callback.
        @Override
        public void onNativeAdReceived(List<AdInfoPoJo> nativeBeans) {

        }

        @Override
        public void onAdClick(String link) {
          onYdAdClick(link);
        }

        @Override
        public void onAdFailed(YdError errorMessage) {
          disposeError(errorMessage);
        }

        @Override
        public void onAdViewReceived(View adView) {//获取广告view,可添加到容器中显示。
          // A view that arrives after the timeout is discarded and never added to the container.
          if (isTimeout) {
            return;
          }
          // The view is wrapped with the current activity as its context, and success is signalled
          // before the wrapped view is attached to viewGroup.
          View newView = wrapAdView(activityRef.get(), adView);
          onYdAdSuccess();
          viewGroup.addView(newView);
          // 配置跳过View
          if (skipView != null) {
            // The skip handler only calls skipCallback, leaving what skipping does to the base
            // class, and wraps that call in the same instrumentation enter and exit pair as the
            // native adapter's click handler.
            skipView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                skipCallback();
                NBSActionInstrumentation.onClickEventExit();
              }
            });
          }
        }

      }).build().requestAd(7);
  }
}
