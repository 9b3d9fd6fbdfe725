/*
 * Shows one native ad inside a fragment: on view creation it reads a unit id from the arguments,
 * looks up the wall style for it, and uses the first wall item's unit id to load an ad through a
 * native handler reached by reflection. The inner listener receives the result and either fills
 * the icon, big image, star row, name, description and install text from the first campaign, or
 * hides the content and shows a retry view with the error text. Loading and retry views are added
 * to and removed from the main relative layout on demand. The retry and refresh controls are
 * disabled while a load runs and enabled again when it ends. On destroy it recycles the downloaded
 * bitmaps, detaches the listener and, when the app settings allow, records a show for each wall
 * item against the unit id.
 */
package com.mbridge.msdk.appwall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mbridge.msdk.appwall.manager.WallStyleManager;
import com.mbridge.msdk.appwall.model.WallItem;
import com.mbridge.msdk.appwall.model.WallStyle;
import com.mbridge.msdk.appwall.view.StarLevelView;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.DbHelper;
import com.mbridge.msdk.foundation.db.ShowRateDao;
import com.mbridge.msdk.foundation.fragment.BaseFragment;
import com.mbridge.msdk.foundation.same.SameConfig;
import com.mbridge.msdk.foundation.same.image.ImageLoader;
import com.mbridge.msdk.foundation.same.image.ImageLoaderListener;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.foundation.tools.NetworkUtil;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.setting.AppSetting;
import com.mbridge.msdk.setting.AppSettingManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;
import java.util.Map;

/**
 * Shuffle页面的Fragment，加载一个原生广告并展示
 */
public class ShuffleFragment extends BaseFragment {
    /**
     * Log tag used by showLoading when it reports the loading view's visibility.
     */
    private static final String tag = "com.mbridge.msdk.appwall.ShuffleFragment";
    public NBSTraceUnit _nbs_trace;
    private ImageView iv_campaign_icon, iv_campaign_big, iv_close;
    private TextView tv_app_name, tv_install, tv_dest;
    private RelativeLayout rl_refurbish, rl_mark, mMainRlayout;
    private Button retryBtn;
    private View mLoadingView, mRetryView;
    private LinearLayout ll_level, ll_content;
    private View view;
    /**
     * Set from getActivity() in onCreateView; most view-building and loading steps are skipped
     * while it is null.
     */
    private Context mContext;
    /**
     * Wall style fetched in loadData; onDestroy reads its items again to record shows, so it must
     * outlive the load.
     */
    private WallStyle style;
    /**
     * Unit id read from the "unit_id" argument; if it is empty, loadData shows the loading view
     * but starts no request.
     */
    private String mUnitId;
    /**
     * Factory that attaches the given bundle as arguments, which is where "unit_id" and the
     * optional layout and drawable overrides are read from.
     */
    public static ShuffleFragment newInstance(Bundle bundle){
        ShuffleFragment fragment = new ShuffleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks bracket the super call so the measured span covers the whole creation
        // step.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Inflates the layout, binds views, wires listeners and starts the first load, in that order,
     * because each step uses fields set by the one before.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mbridge.msdk.appwall.ShuffleFragment",container);
        mContext = getActivity();
        // Seeds the SDK controller with the application context only when it has none yet, so
        // resource lookups through its package name work.
        if (SdkController.getInstance().getContext() == null) {
            if (mContext != null) {
                SdkController.getInstance().setContext(mContext.getApplicationContext());
            }
        }
        // The layout is resolved by name at run time with getIdentifier against the SDK's package
        // name, not through a generated R constant.
        view = inflater.inflate(getResources().getIdentifier("mbridge_wall_shuffle_fm_main", "layout", SdkController.getInstance().getPackageName()), container, false);
        // The unit id must be read before loadData, which returns early with no request when it is
        // empty.
        mUnitId = getArguments().getString("unit_id");
        initView();
        setListener();
        loadData();
        View view1 = view;
        NBSFragmentSession.fragmentOnCreateViewEnd(SdkController.getInstance().getPackageName().getClass().getName(),
                "com.mbridge.msdk.appwall.ShuffleFragment");
        return view1;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mbridge.msdk.appwall.ShuffleFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mbridge.msdk.appwall.ShuffleFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mbridge.msdk.appwall.ShuffleFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mbridge.msdk.appwall.ShuffleFragment");
    }

    @Override
    public void onPause() {
        // The pause hook passes isVisible() so the tracing session knows whether the fragment was
        // on screen.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        NBSFragmentSession.setUserVisibleHint(isFragmentVisible, getClass().getName());
        super.setUserVisibleHint(isFragmentVisible);
    }
    /**
     * Looks up every child view by resource name; nothing is bound when the view or the context is
     * null.
     */
    private void initView() {
        if (view != null) {
            if (mContext != null) {
                mMainRlayout = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_MainRlayout", "id", SdkController.getInstance().getPackageName()));
                ll_content = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_content", "id", SdkController.getInstance().getPackageName()));
                iv_campaign_big = (ImageView) view.findViewById(getResources().getIdentifier("iv_campaign_big", "id", SdkController.getInstance().getPackageName()));
                iv_close = (ImageView) view.findViewById(getResources().getIdentifier("iv_close", "id", SdkController.getInstance().getPackageName()));
                iv_campaign_icon = (ImageView) view.findViewById(getResources().getIdentifier("iv_campaign_icon", "id", SdkController.getInstance().getPackageName()));
                tv_install = (TextView) view.findViewById(getResources().getIdentifier("tv_install", "id", SdkController.getInstance().getPackageName()));
                rl_refurbish = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_refurbish", "id", SdkController.getInstance().getPackageName()));
                ll_level = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_level", "id", SdkController.getInstance().getPackageName()));
                tv_app_name = (TextView) view.findViewById(getResources().getIdentifier("tv_app_name", "id", SdkController.getInstance().getPackageName()));
                tv_dest = (TextView) view.findViewById(getResources().getIdentifier("tv_dest", "id", SdkController.getInstance().getPackageName()));
                rl_mark = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_mark", "id", SdkController.getInstance().getPackageName()));
            }
        }
    }

    /**
     * Wires the close icon to finish the host activity and the refresh area to start a new load.
     */
    private void setListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // After loadData returns, the refresh area is made unclickable even if the network check
        // showed the retry view; setClickStatus(true) in refreshUI or onAdLoadError enables it
        // again.
        rl_refurbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                loadData();
                rl_refurbish.setClickable(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Bitmaps kept from the image callbacks so clearRes can recycle them when the fragment is
     * destroyed.
     */
    private Bitmap mImageBitmap;
    private Bitmap mIconBitmap;
    /**
     * Unit id of the first wall item in the style; this id, not mUnitId, is the one the ad is
     * requested for.
     */
    private String mShuffleId;
    /**
     * 获取数据
     */
    private void loadData() {
        // Clears any retry view left by an earlier failure before deciding whether to show it
        // again.
        dismissRetryView();
        // The network check runs only when SameConfig.checkNetwork is set; with no network the
        // retry view is shown and no loading view is added.
        if (mContext != null && SameConfig.checkNetwork) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showRetryView("Network unavailable,please check your network and try again.");
                return;
            }
        }
        // From here on the loading view is shown and both buttons are disabled until an ad
        // callback restores them.
        showLoading();
        setClickStatus(false);
        // Stops when the native controller class cannot be loaded, since the handler below relies
        // on that module.
        if(!checkJar()){
            return;
        }
        if (!TextUtils.isEmpty(mUnitId)) {
            style = WallStyleManager.getInstance().getStyle(SdkController.getInstance().getAppId(), mUnitId);
            // Each step of the chain is checked for null or emptiness; if any fails there is
            // nothing to show, so the host activity is finished.
            if (style != null && style.getItems() != null && style.getItems().size() > 0 && style.getItems().get(0) != null
                    && style.getItems().get(0).getUnit() != null && !TextUtils.isEmpty(style.getItems().get(0).getUnit().getUnitId())) {
                mShuffleId = style.getItems().get(0).getUnit().getUnitId();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            // A first handler, built with only the context, supplies the property map for
            // mShuffleId; if that fails the map stays null and is still passed to the second
            // constructor.
            Map mNativeNetworkKeySet = null;
            try {
                Class<?> clazz_native_handler_for_property = Class.forName("com.mbridge.msdk.out.MBNativeHandler");
                Object invoke_mbnative_handler = clazz_native_handler_for_property.getConstructor(Context.class).newInstance(mContext);
                mNativeNetworkKeySet = (Map)clazz_native_handler_for_property.getMethod("getNativeProperties", String.class).invoke(invoke_mbnative_handler,mShuffleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handler that does the load is built from the property map and context, given a
            // template, the listener and then told to load; setAdListener has to come before load
            // so the result is delivered.
            if (mContext != null) {
                try {
                    clazz_native_handler = Class.forName("com.mbridge.msdk.out.MBNativeHandler");
                    invoke_native_handler = clazz_native_handler.getConstructor(Map.class,Context.class).newInstance(mNativeNetworkKeySet,mContext);
                    clazz_native_handler.getMethod("addTemplate", NativeListener.Template.class).invoke(invoke_native_handler,new NativeListener.Template(2, 1));
                    adListener = new ShuffleAdListener();
                    clazz_native_handler.getMethod("setAdListener", NativeListener.NativeAdListener.class).invoke(invoke_native_handler,adListener);
                    clazz_native_handler.getMethod("load").invoke(invoke_native_handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Handler class and instance kept after a load so refreshUI can register the install view and
     * clearRes can detach the listener.
     */
    Class clazz_native_handler;
    Object invoke_native_handler;
    private ShuffleAdListener adListener;


    /**
     * 更新UI
     *
     * @param beans
     */
    private void refreshUI(final List<Campaign> beans) {
        try{
            // Buttons and content are restored first; for a null or empty list nothing else
            // changes, so the loading view stays.
            setClickStatus(true);
            if (ll_content != null) {
                ll_content.setVisibility(View.VISIBLE);
            }
            if (beans != null && beans.size() > 0) {
                // Removes stars and marks from the previous campaign and takes down the loading
                // and retry views before the new one is drawn.
                clearChildView();
                // Only the first campaign is shown; any others in the list are ignored.
                final Campaign bean = beans.get(0);
                if (mContext != null) {
                    if (!TextUtils.isEmpty(bean.getIconUrl())) {
                        // Icon and big image download asynchronously; each callback stores the
                        // bitmap for later recycling and sets it only if the image view was bound.
                        ImageLoader.getInstance(mContext)
                                .load(bean.getIconUrl(), new ImageLoaderListener() {
                                    @Override
                                    public void onSuccessLoad(Bitmap bitmap, String url) {
                                        mIconBitmap = bitmap;
                                        if (iv_campaign_icon != null) {
                                            iv_campaign_icon.setImageBitmap(mIconBitmap);
                                        }
                                    }

                                    @Override
                                    public void onFailedLoad(String message, String url) {
                                    }
                                });
                    }
                }
                if (mContext != null) {
                    if (!TextUtils.isEmpty(bean.getImageUrl())) {
                        ImageLoader.getInstance(mContext)
                                .load(bean.getImageUrl(), new ImageLoaderListener() {
                                    @Override
                                    public void onSuccessLoad(Bitmap bitmap, String url) {
                                        mImageBitmap = bitmap;
                                        if (iv_campaign_big != null) {
                                            iv_campaign_big.setImageBitmap(mImageBitmap);
                                        }
                                    }

                                    @Override
                                    public void onFailedLoad(String message, String url) {
                                    }
                                });

                        // The rating is truncated and then raised to at least four, so 3.7 becomes
                        // 3, then 4, giving four filled stars and one empty; 5.0 fills all five.
                        // Stars are added only when the big image URL is present.
                        int mStarCount = (int) bean.getRating();
                        if (mStarCount <= 4) {
                            mStarCount = 4;
                        }
                        for (int i = 0; i < 5; i++) {
                            if (i < mStarCount) {
                                StarLevelView star = new StarLevelView(mContext);
                                star.setState(true);
                                ll_level.addView(star);
                            } else {
                                StarLevelView star = new StarLevelView(mContext);
                                star.setState(false);
                                ll_level.addView(star);
                            }
                        }
                    }
                }
                if (tv_app_name != null) {
                    tv_app_name.setText("" + bean.getAppName());
                }
                if (tv_dest != null) {
                    tv_dest.setText("" + bean.getAppDesc());
                }
                // The install text gets the campaign's call-to-action, and the handler's
                // registerView receives that view together with the campaign; this runs only after
                // a handler was created in loadData.
                try {
                    if (clazz_native_handler != null && invoke_native_handler != null && tv_install != null) {
                        tv_install.setText(bean.getAdCall());
                        clazz_native_handler.getMethod("registerView", View.class, Campaign.class).invoke(invoke_native_handler,tv_install,bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call to refreshUI begins here so a second load does not stack new stars on top of old
     * ones.
     */
    private void clearChildView(){
        try {
            if (ll_level != null) {
                ll_level.removeAllViews();
            }
            if (rl_mark != null) {
                rl_mark.removeAllViews();
            }
            dismissLoading();
            dismissRetryView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns true only if the native controller class can be loaded by name.
     */
    private boolean checkJar(){
        boolean canUse = false;
        try{
            Class.forName("com.mbridge.msdk.mbnative.controller.NativeController");
            canUse = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return canUse;
    }

    /**
     * Receives the load result from the native handler and routes it back into the fragment's UI
     * methods.
     */
    final class ShuffleAdListener implements NativeListener.NativeAdListener {
        @Override
        public final void onLoggingImpression(int i) {

        }

        @Override
        public final void onAdLoaded(List<Campaign> list, int i) {
            // The loaded list goes straight to refreshUI, which uses only its first entry.
            refreshUI(list);
        }

        @Override
        public final void onAdLoadError(String s) {
            // On error the content area is hidden, the buttons re-enabled, the loading view
            // removed and the retry view shown with the error text.
            if (ll_content != null) {
                ll_content.setVisibility(View.GONE);
            }
            setClickStatus(true);
            dismissLoading();
            showRetryView("" + s);
        }

        @Override
        public final void onAdClick(Campaign campaign) {

        }

        @Override
        public final void onAdFramesLoaded(List<Frame> list) {

        }
    }

    /**
     * Frees the two bitmaps and detaches the ad listener so a late callback cannot reach this
     * fragment.
     */
    public void clearRes() {
        if (mIconBitmap != null) {
            mIconBitmap.recycle();
            mIconBitmap = null;
        }

        if (mImageBitmap != null) {
            mImageBitmap.recycle();
            mImageBitmap = null;
        }

        // The field is nulled before the reflective call below, so setAdListener receives null and
        // the handler drops its reference to the listener.
        if (adListener != null) {
            adListener = null;
        }
        try {
            if (clazz_native_handler != null && invoke_native_handler != null) {
                clazz_native_handler.getMethod("setAdListener", NativeListener.NativeAdListener.class).invoke(invoke_native_handler,adListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released first, then shows are recorded.
        super.onDestroy();
        clearRes();
        AppSetting cappingRule = AppSettingManager.getInstance().getAppSetting(SdkController.getInstance().getAppId());
        // Shows are recorded only when the cap mode is not 1 and the show-rate flag equals 1.
        if (cappingRule != null && cappingRule.getCapMode() != 1 && cappingRule.getShowRateEnabled() == 1) {
            if (mContext != null) {
                ShowRateDao mShowRateDao = ShowRateDao.getInstance(DbHelper.getInstance(mContext));
                if (style != null && style.getItems() != null && style.getItems().size() > 0 && !TextUtils.isEmpty(mUnitId)) {
                    List<WallItem> shuffleItemList = style.getItems();
                    // One record per wall item: each item's id is stored against mUnitId, so three
                    // items add three rows for the same unit.
                    for (int i = 0; i < shuffleItemList.size(); i++) {
                        mShowRateDao.add(shuffleItemList.get(i).getId(), mUnitId);
                    }
                }
            }
        }
    }

    /*
     * 初始化重试控件
     */
    private View initRetryView() {
        try {
            // The retry layout and its button are resolved by name, like the main layout.
            mRetryView = View.inflate(mContext, getResources().getIdentifier("mbridge_wall_retry", "layout", SdkController.getInstance().getPackageName()), null);
            retryBtn = (Button) mRetryView.findViewById(getResources().getIdentifier("mbridge_btn_wall_retry", "id", SdkController.getInstance().getPackageName()));
            // A drawable id passed in the "wall_button_background_id" argument overrides the
            // default button shape.
            if (getArguments() != null && getArguments().containsKey("wall_button_background_id")) {
                retryBtn.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
            } else {
                retryBtn.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mbridge_wall_shape_btn", "drawable", SdkController.getInstance().getPackageName())));
            }
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NBSActionInstrumentation.onClickEventEnter(arg0, this);
                    loadData();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } catch (Exception e) {
            // Any lookup failure is logged and null is returned, which makes showRetryView skip
            // showing anything.
            LogUtil.log("tablist", "Exception", e);
            return null;
        }
        return mRetryView;
    }


    /*
     * 隐藏重试控件
     */
    private void dismissRetryView() {
        // Removes the retry view only when it is currently a child of the main layout, so repeated
        // calls do nothing.
        if (mRetryView != null && mMainRlayout.indexOfChild(mRetryView) != -1) {
            mMainRlayout.removeView(mRetryView);
        }
    }

    private View initLoadingView(){
        // A layout id passed in the "wall_load_id" argument replaces the default loading layout.
        if (getArguments() != null && getArguments().containsKey("wall_load_id")) {
            return View.inflate(mContext, getArguments().getInt("wall_load_id"), null);
        } else {
            return View.inflate(mContext, getResources().getIdentifier("mbridge_wall_click_loading", "layout", SdkController.getInstance().getPackageName()), null);
        }
    }

    /*
     * 展示重试控件
     */
    private void showRetryView(String desc) {
        // The retry view is built once and reused; each later call only re-attaches it and updates
        // its text.
        if (mRetryView == null) {
            mRetryView = initRetryView();
        }
        if (mRetryView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            // A view that already has a parent cannot be added again, so it is first detached from
            // wherever it is.
            if (mRetryView.getParent() != null) {
                ((ViewGroup) mRetryView.getParent()).removeView(mRetryView);
            }
            mMainRlayout.addView(mRetryView, layoutParams);
            // The description text shows the given message, such as the network warning or the
            // load error string.
            TextView nullView = (TextView) mRetryView.findViewById(getResources().getIdentifier("mbridge_retry_desc", "id", SdkController.getInstance().getPackageName()));
            nullView.setText(desc);
        }
    }

    /**
     * 隐藏loading控件
     */
    private void dismissLoading() {
        // Hides and removes the loading view only when it is attached to the main layout.
        if (mLoadingView != null && mMainRlayout.indexOfChild(mLoadingView) != -1) {
            mLoadingView.setVisibility(View.GONE);
            mMainRlayout.removeView(mLoadingView);
        }
    }
    /**
     * 展示loading控件
     */
    private void showLoading() {
        // A new loading view is inflated on every call and replaces the field, so dismissLoading
        // acts on the latest one.
        mLoadingView = initLoadingView();
        mLoadingView.setFocusable(true);
        mLoadingView.setFocusableInTouchMode(true);
        // The loading view takes focus when shown.
        mLoadingView.requestFocus();
        LogUtil.log(tag,"mLoadingView  status: "+mLoadingView.getVisibility());

        // A custom loading layout may start hidden, so it is forced visible before being added.
        if (mLoadingView.getVisibility() == View.GONE || mLoadingView.getVisibility() == View.INVISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Added centered in the main layout, on top of the content.
        mMainRlayout.addView(mLoadingView, loadingParam);
    }
    /**
     * 设置重试按钮和刷新按钮的可点击状态（true是可点的状态）
     */
    private void setClickStatus(boolean status) {
        // Both controls are checked for null because the retry button exists only after the retry
        // view has been built once.
        if (retryBtn != null){
            retryBtn.setClickable(status);
        }
        if (rl_refurbish != null) {
            rl_refurbish.setClickable(status);
        }
    }
}
