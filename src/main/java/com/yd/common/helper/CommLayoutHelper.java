/*
 * Draws a single image ad and delivers it to an OnYqAdListener. viewManager must run first,
 * because it stores the context, place id, first ad, style and size in fields that the other
 * methods read. It then reports the ad as received and, for image creatives, downloads the image
 * as an animated GIF (style 8) or a static bitmap. After a successful download addViewToLayout
 * wraps the view in a RelativeLayout sized by style and passes it to the listener, and a display
 * is reported except for style 7. Clicks record positions, then report and jump through doOnClick.
 * loadBitmap stands alone and uses none of the fields.
 */
package com.yd.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

//公共的 广告绘制方法
public class CommLayoutHelper {
    /**
     * Shared state written by viewManager and read by the loaders, the click handlers and
     * addViewToLayout; each call to viewManager overwrites it.
     */
    private int adStyle;
    private String placeId;
    private AdInfoPoJo adInfo;
    private Context context;
    private int adWidth;
    private int adHeight;

    /**
     * Wraps the view in a new RelativeLayout whose child size depends on adStyle, then always
     * passes the layout to listener.onAdViewReceived.
     */
    private void addViewToLayout(View view, OnYqAdListener listener) {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params;
        switch (adStyle) {
            case 1:
                //按屏幕宽度等比缩放
                int mw = DeviceUtil.getMobileWidth();
                // Scales height to keep the aspect ratio at full screen width, e.g. a 640x100 ad
                // on a 1080-wide screen gives 100*1080/640 = 168 after integer division; adWidth
                // must be nonzero.
                int mh = adHeight * mw / adWidth;
                params = new RelativeLayout.LayoutParams(mw, mh);
                layout.removeAllViews();
                // A view can have only one parent, so it is detached first; addView would
                // otherwise throw IllegalStateException.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                layout.addView(view, params);
                break;
            case 2:
            case 3:
            case 8:
                // Styles 2, 3 and 8 use the requested size as raw pixels, with no scaling.
                params = new RelativeLayout.LayoutParams(adWidth, adHeight);
                layout.addView(view, params);
                break;
            case 5:
                // -2 is WRAP_CONTENT in both directions, so the view takes the size of its image.
                layout.addView(view, new RelativeLayout.LayoutParams(-2, -2));
                break;
            case 7:
            case 99:
                // -1 is MATCH_PARENT, so the view fills whatever container the listener places the
                // layout in.
                params = new RelativeLayout.LayoutParams(-1, -1);
                layout.addView(view, params);
                break;
            default:
                // Any other style adds the view only when it exists and is unattached; otherwise
                // the listener gets an empty layout.
                if (view != null && view.getParent() == null) {
                    layout.addView(view, new RelativeLayout.LayoutParams(-1, -1));
                } else {
                    listener.onAdViewReceived(layout);
                    return;
                }
                break;
        }
        listener.onAdViewReceived(layout);
    }

    public void doOnClick(OnYqAdListener listener) {
        // Returns without notifying, reporting or jumping whenever CommonUtil.isValidClick says
        // the click is not valid.
        if (!CommonUtil.isValidClick()) {
            return;
        }
        if (listener != null && adInfo != null) {
            listener.onAdClick(adInfo.click_url);
        }
        // The click report and the jump run even when listener is null.
        CommReportHelper.getInstance().reportClick(adInfo);
        CommJumpHelper.getInstance().jump(context, adInfo, placeId);
    }

    //Gif
    private void loadAdImage(OnYqAdListener listener) {
        // Only style 8 tries the GIF path; every other style goes straight to the static image
        // loader.
        if (8 == adStyle) {
            try {
                // Class.forName throws when the GIF library is absent at run time, and the catch
                // below then falls back to the static loader.
                Class<?> gifImageView = Class.forName("pl.droidsonroids.gif.GifImageView");
                if (gifImageView == null) {
                    loadStaticImage(listener);
                } else {
                    final GifImageView view = new GifImageView(context);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Stores the view's position within its parent and its absolute screen
                            // position on the ad before the click is handled.
                            adInfo.r_pos_x = v.getX();
                            adInfo.r_pos_y = v.getY();
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            adInfo.a_pos_x = location[0];
                            adInfo.a_pos_y = location[1];
                            doOnClick(listener);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // On success the bytes are decoded as a GIF; if decoding throws, the static
                    // loader runs and downloads the image again.
                    AdHttpUtils.getInstance().doGet(adInfo.img_url, new HttpCallbackBytesListener() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            try {
                                GifDrawable drawable = new GifDrawable(bytes);
                                view.setImageDrawable(drawable);
                                addViewToLayout(view, listener);
                                // Style 7 shows the image without a display report.
                                if (adStyle != 7) {
                                    CommReportHelper.getInstance().reportDisplay(adInfo);
                                }
                            } catch (Exception e) {
                                loadStaticImage(listener);
                            }
                        }

                        // A failed download adds no view and does not call the listener.
                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            } catch (Exception ex) {
                //没有该类
                loadStaticImage(listener);
            }
        } else {
            loadStaticImage(listener);
        }
    }

    //普通图片
    private void loadStaticImage(OnYqAdListener listener) {
        // Builds a plain ImageView with the same click handling as the GIF path.
        final ImageView view = new ImageView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                adInfo.r_pos_x = v.getX();
                adInfo.r_pos_y = v.getY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                adInfo.a_pos_x = location[0];
                adInfo.a_pos_y = location[1];
                doOnClick(listener);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        AdHttpUtils.getInstance().doGet(adInfo.img_url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                // FIT_XY stretches the bitmap to the size that addViewToLayout gives the view, so
                // the ad's aspect ratio is not kept.
                Bitmap bm = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(bytes));
                view.setImageBitmap(bm);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                //展示加入到布局
                addViewToLayout(view, listener);
                if (adStyle != 7) {
                    CommReportHelper.getInstance().reportDisplay(adInfo);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    //广告自定义绘制
    public void viewManager(
            WeakReference<Context> contextWeakReference,
            String placeId,
            List<AdInfoPoJo> adInfoList,
            int style,
            int adWidth,
            int adHeight,
            OnYqAdListener listener) {
        // Stops early when there is no reference; a cleared reference still goes on with the
        // context kept from an earlier call, if there is one.
        if (contextWeakReference == null) {
            return;
        }
        Context c = contextWeakReference.get();
        if (c != null) {
            // The application context is stored instead of the caller's context.
            context = c.getApplicationContext();
        }
        if (context == null) {
            return;
        }
        this.placeId = placeId;
        // Expects a non-empty list: only the first ad is drawn, while the whole list goes to
        // onNativeAdReceived.
        this.adInfo = adInfoList.get(0);
        this.adStyle = style;
        this.adWidth = adWidth;
        this.adHeight = adHeight;

        if (listener != null) {
            listener.onNativeAdReceived(adInfoList);
        }

        // The received report is sent before any image is loaded, so it is sent even when the
        // download later fails.
        CommReportHelper.getInstance().reportAdReceived(adInfo);
        // Only creative types "1" and "5" load an image here; type "2" and all other values draw
        // nothing.
        switch (adInfo.creative_type) {
            case "2":
                adInfo.adtype.equals("1");
                break;
            case "1":
            case "5":
                loadAdImage(listener);
                break;
        }
    }


    //快 加载 位图
    public void loadBitmap(ImageView view, String url) {
        // Sets the downloaded bitmap on the given view; a null view or empty URL returns at once,
        // and a failed download leaves the view unchanged.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bm = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(bytes));
                view.setImageBitmap(bm);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

}
