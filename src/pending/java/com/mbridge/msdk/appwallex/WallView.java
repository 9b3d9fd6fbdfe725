/*
 * Builds an app-wall screen inside a RelativeLayout: either a web page, or a native layout with a
 * title bar, a tab indicator and a pager of tab views. Caller settings arrive in a Bundle through
 * setParamsIntent, which supplies unit and placement ids, colors, logos, listeners and the
 * starting tab. load or refresh then build the content, and createWallView runs onCreate first so
 * the reports and click handler exist before the tab views receive them. The click handler's
 * tracking callbacks open and close a loading dialog around redirections, and the campaign-click
 * listener is told when each jump starts and ends. destory tears the tree down and clears the
 * created flag, so a later build runs onCreate again.
 */
package com.mbridge.msdk.appwallex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.appwall.d.d;
import com.mbridge.msdk.appwall.d.e;
import com.mbridge.msdk.appwall.view.WallViewPager;
import com.mbridge.msdk.appwall.viewpager.indicater.TabPageIndicator;
import com.mbridge.msdk.click.b;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.tools.s;
import com.mbridge.msdk.foundation.tools.v;
import com.mbridge.msdk.foundation.tools.w;
import com.mbridge.msdk.foundation.webview.BrowserView;
import com.mbridge.msdk.out.AppWallTrackingListener;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.LoadListener;
import com.mbridge.msdk.out.MBWallHandler;
import com.mbridge.msdk.out.NativeListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the built content, the tab views and the listeners for one wall. Fields filled by onCreate
 * and createWallView stay null until those have run, which is why several setters and destory
 * check them first.
 */
public class WallView extends RelativeLayout {

    private Context context;
    /**
     * Created in onCreate from the unit id and an event name, then handed to every tab view
     * through setAttrs.
     */
    public com.mbridge.msdk.appwall.report.eventcache.d mClickCacheReport;
    public com.mbridge.msdk.appwall.report.eventcache.d mImpressionCacheReport;
    public com.mbridge.msdk.appwall.report.a mReport;
    private WallViewPager viewPager;
    private TabAdapter tabAdapter;
    private MBWallHandler.WallViewBackClickListener backClickListener;
    private MBWallHandler.AppWallViewCampaignClickListener campaignClickListener;

    /**
     * Caller settings: ids, title and tab styling, the starting tab and listeners. The build steps
     * and showLoading read it throughout.
     */
    private Bundle paramsIntent;

    /**
     * Set at the end of onCreate and cleared in destory. While it is true, onCreate returns at
     * once, so a second createWallView reuses the existing reports and click handler.
     */
    private boolean created = false;

    private b clickHandler;

    /**
     * Created lazily by showLoading and reused for later clicks.
     */
    private Dialog loadingDialog;



    private int pageSize;
    private String unitId;
    private String configId;
    private List<d> tabInfoList;
    /**
     * Chooses what load builds: "wall" builds the native wall and "webview" a browser on url. For
     * any other value neither branch of load runs.
     */
    String wallType = "wall";
    public String url;


    /**
     * Starts empty and is replaced only when the bundle carries a placement id; it is passed to
     * each tab view.
     */
    private String placementId = "";

    /**
     * Tab views in the same order as tabInfoList, so page index equals tab info index. It is null
     * when the config has no tabs.
     */
    private List<TabListView> tabListViews;

    /**
     * Either a TextView or an ImageView, depending on whether a title text was supplied. destory
     * clears its background only in the ImageView case.
     */
    View titleView;

    public static final String WEBVIEW = "1";
    public static final String NATIVE = "2";

    /**
     * Given to each tab view in createTabListViews. The one-argument constructor leaves it null.
     */
    private AppWallTrackingListener trackingListener;

    /**
     * Sets the unit id read by load's empty check, by onCreate for the reports and click handler,
     * and by createWallView for the config lookup. A later setParamsIntent or refresh with a
     * unit_id key replaces it.
     */
    public void setUnitId(String tabId) {
        this.unitId = tabId;
    }

    /**
     * Only load branches on the type; url is used only for the "webview" type. onCreate also
     * checks wallType for its wall-only step.
     */
    public void setTypeAndUrl(String type, String url) {
        this.wallType = type;
        this.url = url;
    }

    public WallView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Tab views receive this tracking listener; the other constructor leaves them with null.
     */
    public WallView(Context context, AppWallTrackingListener trackingListener) {
        super(context);
        this.context = context;
        this.trackingListener = trackingListener;
    }

    private View contentView;

    /**
     * Keeps the bundle for all later styling reads. Ids are copied only when their keys are
     * present, so a bundle without them leaves earlier values in place. A null bundle is stored as
     * is, and the next getParamsIntent call replaces it with an empty one.
     */
    public void setParamsIntent(Bundle params) {
        this.paramsIntent = params;
        if (params != null && params.containsKey("unit_id")) {
            this.unitId = params.getString("unit_id");
        }

        if(params != null && params.containsKey(MBridgeConstans.PLACEMENT_ID)) {
            this.placementId = params.getString(MBridgeConstans.PLACEMENT_ID);
        }
    }

    /**
     * Rebuilds the native wall from the stored bundle, ignoring wallType. The old content is
     * removed first; if the bundle has no unit_id, nothing new is added. Any exception is printed,
     * and the view keeps whatever state it had reached.
     */
    public void refresh() {
        try {
            if (contentView != null) {
                this.removeView(contentView);
            }
            if (paramsIntent != null && paramsIntent.containsKey(MBridgeConstans.PLACEMENT_ID)) {
                this.placementId = paramsIntent.getString(MBridgeConstans.PLACEMENT_ID);
            }
            if (paramsIntent != null && paramsIntent.containsKey("unit_id")) {
                this.unitId = paramsIntent.getString("unit_id");
                // createWallView returns a browser view instead when the wall config asks for one,
                // so contentView may hold either kind.
                contentView = this.createWallView();
                if (contentView != null) {
                    this.addView(contentView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds content according to wallType, using whatever unitId is already set. Unlike refresh,
     * it does not store the new view in contentView, so refresh does not remove it.
     */
    public void load() {
        // A null or empty unit id builds nothing.
        if(TextUtils.isEmpty(this.unitId)){
            return;
        }
        View view = null;
        if ("wall".equals(wallType)) {
            view = createWallView();
        }else if ("webview".equals(wallType)) {
            view = createBrowserView(this.url);
        }
        this.addView(view);
    }

    /**
     * Wraps a BrowserView that starts loading url at once. Its listener forwards the no-argument
     * callback to the back-click listener and returns false from the two-argument URL callback.
     */
    private View createBrowserView(String url) {
        final BrowserView uw = new BrowserView(this.context);

        uw.loadUrl(url);
        uw.setListener(new BrowserView.a() {
            @Override
            public final void a() {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }

            @Override
            public final boolean a(WebView webView, String url) {
                return false;
            }

            @Override
            public final void a(WebView webView, String s, Bitmap bitmap) {
                // Uses the application context for the v.a call. The call is skipped when either
                // context is missing or when v.a.a rejects s.
                if (context == null) return;

                Context ac = context.getApplicationContext();
                if (ac == null) return;

                if (v.a.a(s)) {
                    v.a.a(ac, s, null);
                }
            }
        });
        return uw;
    }

    /**
     * Starting tab, read from wall_current_tab_id in createWallView. Negative values are ignored
     * and leave it at 0.
     */
    private int currentTabIndex;

    /**
     * Makes the start-tab jump happen only on the first focus gain, so later focus changes do not
     * pull the user back to that tab.
     */
    private boolean initialTabSelected = false;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {       //窗口获得焦点
            // Tab 0 needs no jump, because createWallView already initialises it. A start index is
            // applied only when the adapter has that page; for example, index 2 needs a count of
            // at least 3. Selecting that page fires onPageSelected, which calls init on the tab.
            if (currentTabIndex > 0) {
                if (viewPager != null) {
                    if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > currentTabIndex) {
                        if (!initialTabSelected) {
                            viewPager.setCurrentItem(currentTabIndex);
                            initialTabSelected = true;
                        }
                    }
                }
            }
        }
    }


    /**
     * Never returns null: a missing bundle is replaced by an empty one and kept, so key checks
     * find nothing and the defaults apply.
     */
    public Bundle getParamsIntent() {
        if (paramsIntent == null) {
            paramsIntent = new Bundle();
        }
        return paramsIntent;
    }

    /**
     * Builds the native wall layout, or a browser view when the config asks for one. onCreate must
     * run first, because the tab views are given the reports and click handler it creates. The
     * config comes from a lookup by unit id; its c(), f() and b() values become configId,
     * tabInfoList and pageSize, which createTabListViews reads.
     */
    private View createWallView() {
        onCreate();
        e wallConfig = com.mbridge.msdk.appwall.f.a.a().a(com.mbridge.msdk.foundation.controller.a.f().k(), this.unitId);
        // Without a config for this unit, the build continues with the default config from b().
        if (wallConfig == null) {
            wallConfig = com.mbridge.msdk.appwall.f.a.a().b();
        }
        // type "1" shows the wall as a web page
        if (wallConfig.d().equals("1")) {
            // On this path configId, tabInfoList and pageSize stay unset, and no tab views are
            // built.
            return createBrowserView(wallConfig.e());
        }
        this.configId = wallConfig.c();
        this.tabInfoList = wallConfig.f();
        this.pageSize = wallConfig.b();

        // Layouts and ids are found by resource name through getIdentifier. Its third argument,
        // the package name, comes from a.f().d().
        View wallLayout = View.inflate(this.context,
                getResources().getIdentifier("mbridge_wall", "layout", com.mbridge.msdk.foundation.controller.a.f().d()),
                null);
        RelativeLayout titleLayout = (RelativeLayout) wallLayout.findViewById(getResources()
                .getIdentifier("mbridge_rlayout_title", "id", com.mbridge.msdk.foundation.controller.a.f().d()));

        // title bar background: bitmap, drawable id, color id or the default color
        Bitmap titleBackground = (Bitmap) getParamsIntent().getParcelable("wall_title_background");
        if (titleBackground != null) {
            titleLayout.setBackgroundDrawable(new BitmapDrawable(titleBackground));
        } else if (paramsIntent.containsKey("wall_title_background_id")) {
            Drawable drawable = getResources().getDrawable(getParamsIntent().getInt("wall_title_background_id"));
            if (drawable != null) {
                titleLayout.setBackgroundDrawable(drawable);
            } else {
                titleLayout.setBackgroundResource(getResources()
                        .getIdentifier("mbridge_gray", "color", com.mbridge.msdk.foundation.controller.a.f().d()));
            }
        } else if (getParamsIntent().containsKey("wall_title_background_color")) {
            // The value is a resource id, not a packed color, because it goes to
            // setBackgroundResource.
            titleLayout.setBackgroundResource(getParamsIntent().getInt("wall_title_background_color"));
        } else {
            titleLayout.setBackgroundResource(getResources()
                    .getIdentifier("mbridge_bg_main_view", "color", com.mbridge.msdk.foundation.controller.a.f().d()));
        }

        // Only a non-negative index is kept. Otherwise currentTabIndex keeps its earlier value,
        // which is 0 on a fresh view.
        if (getParamsIntent().containsKey("wall_current_tab_id")) {
            int tabIndex = getParamsIntent().getInt("wall_current_tab_id");
            if (tabIndex >= 0) {
                this.currentTabIndex = tabIndex;
            }
        }

        // Back control: a horizontal row, centred vertically, holding a centred, vertically
        // stacked clickable box of fixed width and full height. Orientation 0 and 1 and gravity 16
        // and 17 are the framework's horizontal, vertical, center-vertical and center constants.
        LinearLayout backLayout = new LinearLayout(this.context);
        backLayout.setOrientation(0);
        backLayout.setGravity(16);
        LinearLayout backButton = new LinearLayout(this.context);
        backButton.setOrientation(1);
        backButton.setGravity(17);
        int backWidth = w.b(this.context, 52.0F);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(backWidth, -1);
        backParams.gravity = 16;
        backLayout.addView(backButton, backParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The enter and exit instrumentation calls bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ImageView backImage = new ImageView(this.context);
        int backImageId = getResources()
                .getIdentifier("mbridge_wall_view_img_back", "drawable",
                com.mbridge.msdk.foundation.controller.a.f().d());
        backImage.setBackgroundDrawable(getResources().getDrawable(backImageId));
        backImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int backImageWidth = w.b(this.context, 25.0F);
        int backImageHeight = w.b(this.context, 23.5F);
        backButton.addView(backImage, new RelativeLayout.LayoutParams(backImageWidth, backImageHeight));

        RelativeLayout.LayoutParams titleParams;
        // Uses a text title when wall_title_logo_text is present, otherwise an image logo. Both
        // branches set titleView and titleParams.
        if (getParamsIntent().containsKey("wall_title_logo_text")) {
            TextView logoText = new TextView(this.context);
            logoText.setText(getParamsIntent().getString("wall_title_logo_text"));
            int defaultTextSize = w.c(this.context, 30.0F);
            // Unit 0 means pixels, so a caller-supplied wall_title_logo_text_size is taken as raw
            // pixels, and so is the default from w.c.
            logoText.setTextSize(0,
                    getParamsIntent().containsKey("wall_title_logo_text_size")
                    ? getParamsIntent().getInt("wall_title_logo_text_size") : defaultTextSize);
            int defaultTextColor = getResources()
                    .getIdentifier("mbridge_layer_text_view", "color", com.mbridge.msdk.foundation.controller.a.f().d());
            // Both the default and the bundle value are color resource ids resolved through
            // getColor. A value that is not a valid resource id makes that lookup throw.
            int textColor = getParamsIntent().containsKey("wall_title_logo_text_color")
                    ? getParamsIntent().getInt("wall_title_logo_text_color") : defaultTextColor;
            logoText.setTextColor(getResources().getColor(textColor));
            try {
                // Codes 1 to 5 select default, bold, monospace, sans-serif or serif. Any other
                // code leaves the TextView's own typeface, and any exception while reading or
                // applying the code is swallowed.
                if (getParamsIntent().containsKey("wall_title_logo_text_typeface")) {
                    int typeface = getParamsIntent().getInt("wall_title_logo_text_typeface");
                    switch (typeface) {
                        case 1:
                            logoText.setTypeface(Typeface.DEFAULT);
                            break;
                        case 2:
                            logoText.setTypeface(Typeface.DEFAULT_BOLD);
                            break;
                        case 3:
                            logoText.setTypeface(Typeface.MONOSPACE);
                            break;
                        case 4:
                            logoText.setTypeface(Typeface.SANS_SERIF);
                            break;
                        case 5:
                            logoText.setTypeface(Typeface.SERIF);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
            // The title is a centred single line, at most 15 ems wide, ending in an ellipsis when
            // truncated. Its parameters fill the parent's width, wrap the height and centre it
            // vertically (rule 15).
            logoText.setGravity(17);
            logoText.setSingleLine();
            logoText.setMaxEms(15);
            logoText.setEllipsize(TextUtils.TruncateAt.END);
            this.titleView = logoText;
            titleParams = new RelativeLayout.LayoutParams(-1, -2);
            titleParams.addRule(15);
        } else {
            this.titleView = new ImageView(this.context);
            // Logo priority: the bitmap in wall_title_logo, then the drawable id in
            // wall_title_logo_id, then the built-in mbridge_wall_img_logo drawable. The built-in
            // drawable is also used when the id yields null.
            Bitmap logoBitmap = (Bitmap) getParamsIntent().getParcelable("wall_title_logo");
            Drawable logo;
            if (logoBitmap != null) {
                logo = new BitmapDrawable(logoBitmap);
            } else if (getParamsIntent().containsKey("wall_title_logo_id")) {
                logo = getResources().getDrawable(getParamsIntent().getInt("wall_title_logo_id"));
                if (logo == null) {
                    logo = getResources()
                            .getDrawable(getResources()
                            .getIdentifier("mbridge_wall_img_logo", "drawable",
                            com.mbridge.msdk.foundation.controller.a.f().d()));
                }
            } else {
                logo = getResources()
                        .getDrawable(getResources()
                        .getIdentifier("mbridge_wall_img_logo", "drawable",
                        com.mbridge.msdk.foundation.controller.a.f().d()));
            }
            this.titleView.setBackgroundDrawable(logo);
            // scale the logo to a fixed height, keeping its aspect ratio
            int logoHeight = w.b(this.context, 15.5F);
            int intrinsicHeight = logo.getIntrinsicHeight();
            // Integer arithmetic: if logoHeight is 40 and the drawable is 300 by 60, the width is
            // 300 * 40 / 60 = 200. Multiplying before dividing keeps precision.
            int logoWidth = logo.getIntrinsicWidth() * logoHeight / intrinsicHeight;
            titleParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        }

        // The back row wraps its width and fills the bar's height, centred vertically. The title
        // is then centred in the whole bar (rule 13), independent of the back row.
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(-2, -1);
        backLayoutParams.addRule(5, -1);
        backLayoutParams.addRule(15, -1);
        titleLayout.addView(backLayout, backLayoutParams);
        titleParams.addRule(13);
        titleLayout.addView(this.titleView, titleParams);

        // A null list, meaning no tab info, leaves the adapter with a count of 0, so the pager has
        // no pages.
        this.tabListViews = createTabListViews(this.tabInfoList);
        TabAdapter adapter = this.tabAdapter = new TabAdapter();
        if (this.tabListViews != null) {
            adapter.setViews(this.tabListViews);
        }

        this.viewPager = (WallViewPager) wallLayout.findViewById(getResources()
                .getIdentifier("mbridge_wall_pager", "id", com.mbridge.msdk.foundation.controller.a.f().d()));
        // Swipe paging stays on unless the bundle sets wall_view_viewpager_noscroll to true.
        if (getParamsIntent().containsKey("wall_view_viewpager_noscroll")) {
            boolean noScroll = getParamsIntent().getBoolean("wall_view_viewpager_noscroll", false);
            this.viewPager.setNoScroll(noScroll);
        } else {
            this.viewPager.setNoScroll(false);
        }
        // Calls init on a tab each time its page is selected, not only the first time, after
        // bounds checks against both the adapter and the list.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (tabAdapter != null && tabAdapter.getCount() > position && tabListViews != null
                        && tabListViews.size() > position) {
                    tabListViews.get(position).init();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        this.viewPager.setAdapter(this.tabAdapter);
        // The first page appears without a page change, so its init is called here directly. A
        // non-zero start tab is left to onWindowFocusChanged.
        if (this.tabListViews != null && this.tabListViews.size() > 0 && this.currentTabIndex == 0) {
            this.tabListViews.get(0).init();
        }

        RelativeLayout indicatorLayout = (RelativeLayout) wallLayout.findViewById(getResources()
                .getIdentifier("mbridge_rl_indicater", "id", com.mbridge.msdk.foundation.controller.a.f().d()));
        if (indicatorLayout != null) {
            ViewGroup.LayoutParams layoutParams = indicatorLayout.getLayoutParams();
            // Fixes the indicator strip height to w.b(context, 40F), overriding the layout's own
            // value.
            layoutParams.height = w.b(this.context, 40.0F);
            indicatorLayout.setLayoutParams(layoutParams);
        }

        TabPageIndicator indicator = (TabPageIndicator) wallLayout.findViewById(getResources()
                .getIdentifier("mbridge_indicator", "id", com.mbridge.msdk.foundation.controller.a.f().d()));
        indicator.setInView(true);
        int defaultTabBackground = getResources()
                .getIdentifier("mbridge_bg_main_view", "color", com.mbridge.msdk.foundation.controller.a.f().d());
        // wall_tab_background_id is used as a resource id. Without it, the same default color as
        // the main background applies.
        indicator.setBackgroundResource(getParamsIntent().containsKey("wall_tab_background_id")
                ? getParamsIntent().getInt("wall_tab_background_id") : defaultTabBackground);
        indicator.setViewPager(this.viewPager);
        return wallLayout;
    }

    /**
     * Tears the view down so it can be built again. It clears listeners and drawable callbacks,
     * destroys each tab view, releases and removes the whole tree, and disconnects the click
     * handler. An exception stops the rest of the teardown and is only logged, but created is
     * still reset, so the next createWallView reruns onCreate.
     */
    public void destory() {
        try {
            if (this.backClickListener != null) {
                this.backClickListener = null;
            }
            if (this.loadingDialog != null) {
                // Removing the dismiss listener keeps a later dismissal from calling b() on the
                // click handler.
                this.loadingDialog.setOnDismissListener(null);
            }
            if (this.titleView != null && this.titleView instanceof ImageView) {
                Drawable background = this.titleView.getBackground();
                if (background != null) {
                    // Clearing the callback detaches the drawable from the view before the
                    // background is dropped.
                    background.setCallback(null);
                }
                this.titleView.setBackgroundDrawable(null);
            }
            if (this.contentView != null) {
                Drawable background = this.contentView.getBackground();
                if (background != null) {
                    background.setCallback(null);
                }
                this.contentView.setBackgroundDrawable(null);
            }
            if (this.tabListViews != null) {
                for (TabListView tabView : this.tabListViews) {
                    if (tabView != null) {
                        tabView.destry();
                    }
                }
            }
            // releaseViewTree also sets this view to GONE along with every child, which is why
            // visibility is restored after the children are removed.
            releaseViewTree(this);
            removeAllViews();
            setVisibility(View.VISIBLE);
            com.mbridge.msdk.foundation.same.c.b.a(this.context).a();
            // The click handler receives a(false), loses its tracking listener and gets a(). The
            // field still holds it, so only a rerun of onCreate installs a fresh one.
            if (this.clickHandler != null) {
                this.clickHandler.a(false);
                this.clickHandler.a((NativeListener.NativeTrackingListener) null);
                this.clickHandler.a();
            }
        } catch (Exception e) {
            s.d("M_SDK", "AppWall imageCache clear fail");
        }
        if (this.created) {
            this.created = false;
        }
    }

    /**
     * Depth-first: each group is released before its children. childCount is read first; releasing
     * only clears drawables and hides views, so the count stays valid during the loop.
     */
    private void releaseViewTree(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                releaseView(view);
                for (int index = 0; index < childCount; index++) {
                    releaseViewTree(group.getChildAt(index));
                }
            } else {
                releaseView(view);
            }
        }
    }

    /**
     * Drops background and image drawables, the drawing cache and any layer (layer type 0 is
     * none). It then sets visibility 8, which is GONE.
     */
    private void releaseView(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(null);
            }
            view.destroyDrawingCache();
            // Build.VERSION.SDK is a string, so it is parsed before comparing the API level with
            // 11.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 11) {
                view.setLayerType(0, null);
            }
            view.setVisibility(8);
        }
    }

    /**
     * Builds one TabListView per tab info in list order, so page index equals tab info index,
     * which getPageTitle relies on. Returns null for a null or empty list. Each tab gets its own
     * bundle holding only the settings copied below.
     */
    private List<TabListView> createTabListViews(List<d> tabInfoList) {
        List<TabListView> views = null;

        if (tabInfoList != null && tabInfoList.size() > 0) {
            views = new ArrayList<TabListView>();
            for (int ii = 0; ii < tabInfoList.size(); ii++) {
                TabListView tabist = new TabListView(context);
                tabist.setAppWallTrackingListener(trackingListener);
                Bundle parames = new Bundle();
                int buttonBackId = 0;
                // Resource ids are copied only when positive; for 0 or a negative value, the tab's
                // bundle lacks the key.
                if (getParamsIntent().containsKey("wall_button_background_id")) {
                    buttonBackId = getParamsIntent().getInt("wall_button_background_id", 0);
                    if (buttonBackId > 0) {
                        parames.putInt("wall_button_background_id", buttonBackId);
                    }
                }

                int loadId = 0;
                if (getParamsIntent().containsKey("wall_load_id")) {
                    loadId = getParamsIntent().getInt("wall_load_id", 0);
                    if (loadId > 0) {
                        parames.putInt("wall_load_id", loadId);
                    }
                }

                int currentTabId = 0;
                // Unlike the ids above, the start tab id is copied as is, even when negative, and
                // the same value goes into setAttrs. Without the key, 0 is passed.
                if (getParamsIntent().containsKey("wall_current_tab_id")) {
                    currentTabId = getParamsIntent().getInt("wall_current_tab_id", 0);

                    parames.putInt("wall_current_tab_id", currentTabId);
                }

                // The load listener is read as a Serializable from the bundle; without that key,
                // each tab gets null. Every tab shares the same reports, click handler, unit,
                // placement and config ids, and page size.
                if (getParamsIntent().containsKey("appwall_view_load_result_listener")) {
                    LoadListener loadListener = (LoadListener) getParamsIntent().getSerializable("appwall_view_load_result_listener");
                    tabist.setAttrs(this.mClickCacheReport, this.mImpressionCacheReport, this.clickHandler,
                            this.unitId, placementId,this.configId, tabInfoList.get(ii), this.mReport, pageSize, currentTabId, loadListener);
                } else {
                    tabist.setAttrs(this.mClickCacheReport, this.mImpressionCacheReport, this.clickHandler,
                            this.unitId, placementId,this.configId, tabInfoList.get(ii), this.mReport, pageSize, currentTabId, null);
                }
                tabist.setmArguments(parames);

                views.add(tabist);
            }
        }
        return views;
    }

  
    /**
     * Pager adapter over the prebuilt tab views. Each page's key object is the view itself, so
     * isViewFromObject compares identity.
     */
    class TabAdapter extends PagerAdapter {
        List<TabListView> views = null;

        /**
         * Set the view.
         */
        public void setViews(List<TabListView> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // A null list gives a count of 0, so instantiateItem's direct list access is never
            // reached for pages.
            return views == null ? 0 : views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer tabInfoList, index for index with the views; an index out
            // of range gives null.
            if (tabInfoList != null && tabInfoList.size() > position) {
                return tabInfoList.get(position).d();
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // An empty list or an out-of-range position is ignored instead of throwing.
            if (views != null && views.size() > 0 && views.size() > position) {
                container.removeView(views.get(position));
            }
        }
    }

    /**
     * Sets the main background, then creates the impression and click reports, the report object
     * and the click handler for the current unitId, and wires the handler's tracking callbacks. It
     * must run after the unit id is set, because all of these capture it. destory clears created
     * so it can run again.
     */
    public void onCreate() {
        if (this.created) {
            return;
        }

        int mainBackId = getResources().getIdentifier("mbridge_bg_main_view", "color",
                com.mbridge.msdk.foundation.controller.a.f().d());
        // wall_main_background_id is a color resource id resolved through getColor; the default is
        // mbridge_bg_main_view.
        if (getParamsIntent().containsKey("wall_main_background_id")) {
            mainBackId = getParamsIntent().getInt("wall_main_background_id");
        }
        this.setBackgroundDrawable(new ColorDrawable(getResources().getColor(mainBackId)));
        this.mImpressionCacheReport = new com.mbridge.msdk.appwall.report.eventcache.d(this.unitId, "impression");
        this.mClickCacheReport = new com.mbridge.msdk.appwall.report.eventcache.d(this.unitId, "click");
        this.mReport = new com.mbridge.msdk.appwall.report.a(this.context);
        this.clickHandler = new b(this.context, this.unitId);

        // Tracking callbacks: most only check that the view still exists. Redirection start shows
        // the loading dialog, and redirection finish or failure dismisses it. The null check uses
        // the weak reference, while the calls themselves go through WallView.this.
        NativeListener.NativeTrackingListener ntl = new NativeListener.NativeTrackingListener() {
            private WeakReference<WallView> tvc;

            {
                this.tvc = new WeakReference<WallView>(WallView.this);
            }

            @Override
            public final void onDismissLoading(Campaign arg0) {
                if (this.tvc.get() == null) {
                    return;
                }
            }
            
            @Override
            public final void onDownloadFinish(Campaign arg0) {
                if (this.tvc.get() == null) {
                    return;
                }
            }
            
            @Override
            public final void onDownloadProgress(int arg0) {
                if (this.tvc.get() == null) {
                    return;
                }
            }
            
            @Override
            public final void onDownloadStart(Campaign arg0) {
                if (this.tvc.get() == null) {
                    return;
                }
            }
            
            @Override
            public final void onFinishRedirection(Campaign arg0, String arg1) {
                if (this.tvc.get() == null) {
                    return;
                }

                WallView.this.dismissLoading();
            }
            
            @Override
            public final boolean onInterceptDefaultLoadingDialog() {
                if (this.tvc.get() == null) {
                    return false;
                }

                return false;
            }
            
            @Override
            public final void onRedirectionFailed(Campaign arg0, String arg1) {
                if (this.tvc.get() == null) {
                    return;
                }

                WallView.this.dismissLoading();
            }
            
            @Override
            public final void onShowLoading(Campaign arg0) {
                if (this.tvc.get() == null) {
                    return;
                }
            }
            
            @Override
            public final void onStartRedirection(Campaign arg0, String arg1) {
                if (this.tvc.get() == null) {
                    return;
                }

                // The campaign is cast to CampaignEx for showLoading, which does not read it.
                WallView.this.showLoading((CampaignEx) arg0);
            }

        };
 


        this.clickHandler.a(ntl);

        // Only the native wall type makes the extra call with the ids from a.f() and the unit id.
        if ("wall".equals(wallType)) {
            com.mbridge.msdk.appwall.h.a.b baseInfo = new com.mbridge.msdk.appwall.h.a.b(this.context);
            baseInfo.a(com.mbridge.msdk.foundation.controller.a.f().k(), com.mbridge.msdk.foundation.controller.a.f().l(), this.unitId);
        }

        // created is set last, so if any step above throws, the next call runs onCreate again from
        // the start.
        this.created = true;
    }

  
    /*
     * Start click loading.
     */
    public void showLoading(CampaignEx cca) {
        // Tells the campaign-click listener that a jump has started, then shows a loading dialog.
        // The dialog is created once and kept, with a transparent background, no title and a
        // dismiss listener that calls b() on the click handler. Its content is inflated anew on
        // every call. Failures are logged after the start callback has already fired.
        try {
        	MBWallHandler.AppWallViewCampaignClickListener campaignListener = this.campaignClickListener;
            if (campaignListener != null) {
                campaignListener.onStartJump();
            }

            if (loadingDialog == null) {	
                loadingDialog = new Dialog(context);

                WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes();

                loadingDialog.getWindow().setAttributes(p);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                // The no-title feature must be requested before setContentView, which happens
                // below, because the framework rejects feature requests after content is set.
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                DialogInterface.OnDismissListener odl = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        clickHandler.b();
                    }
                };
                loadingDialog.setOnDismissListener(odl);
            }

            View intentView;
            // wall_load_id is a layout resource id here; otherwise the built-in
            // mbridge_wall_click_loading layout is used. getParamsIntent never returns null.
            if (this.getParamsIntent() != null && this.getParamsIntent().containsKey("wall_load_id")) {
                intentView = View.inflate(this.context, this.getParamsIntent().getInt("wall_load_id"), null);
            } else {
                intentView = View.inflate(this.context, getResources().getIdentifier("mbridge_wall_click_loading", "layout",
                        com.mbridge.msdk.foundation.controller.a.f().d()), null);
            }

            loadingDialog.setContentView(intentView);

            loadingDialog.show();
        } catch (Exception e) {
            s.b("", "Exception", e);
        }
    }

    /*
     * End click loading.
     */
    public void dismissLoading() {
        // Tells the listener the jump ended even if no dialog was shown. The dialog is dismissed
        // only when it exists and is showing, so repeated calls only repeat the listener callback.
        try {
        	MBWallHandler.AppWallViewCampaignClickListener campaignListener = this.campaignClickListener;
            if (campaignListener != null) {
            	campaignListener.onEndJump();
            }

            if (context != null && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            s.b("", "Exception", e);
        }
    }

 

    /**
     * The back-click listener serves both the title bar's back button and the browser view's back
     * callback; destory clears it.
     */
    public MBWallHandler.WallViewBackClickListener getmWallViewClickListener() {
        return backClickListener;
    }

    public void setmWallViewClickListener(MBWallHandler.WallViewBackClickListener arg2) {
        this.backClickListener = arg2;
    }

    public void setAppWallViewCampaignClickListener(MBWallHandler.AppWallViewCampaignClickListener campaignListener) {
        this.campaignClickListener = campaignListener;
    }

    /**
     * Takes effect only on tabs that createWallView has already built; called earlier, it does
     * nothing. A null listener is ignored rather than clearing the old one.
     */
    public void setAppWallViewNoMoreDateListener(MBWallHandler.AppWallViewNoMoreDateListener listener) {
        if (this.tabListViews != null && listener != null) {
            for (int ii = 0; ii < this.tabListViews.size(); ii++) {
                if (this.tabListViews.get(ii) != null) {
                    this.tabListViews.get(ii).setAppWallViewNoMoreDateListener(listener);
                }
            }
        }
    }

    /**
     * Follows the same rules as the no-more-data setter: the tabs must already exist, and a null
     * listener is ignored.
     */
    public void setAppWallViewLoadingEndListener(MBWallHandler.AppWallViewLoadingEndListener listener) {
        if (this.tabListViews != null && listener != null) {
            for (int ii = 0; ii < this.tabListViews.size(); ii++) {
                if (this.tabListViews.get(ii) != null) {
                    this.tabListViews.get(ii).setAppWallViewLoadingEndListener(listener);
                }
            }
        }
    }

}
