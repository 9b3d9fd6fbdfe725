/*
 * Shows either a tabbed app wall or a single browser page inside the hosting activity, chosen in
 * onCreateView from the type, URL, unit id and placement id in the arguments bundle. In wall mode,
 * initView first runs init, which sets the window background and creates the impression and click
 * caches, the bidding report manager and the click control. It then reads the wall setting, builds
 * a styled title bar and fills a view pager with one TabListFragment per tab, each handed those
 * shared objects. The click control's tracking listener shows and hides a loading dialog around
 * redirections. onDestroy sends a close report, flushes both caches and releases the click
 * control.
 */
package com.mbridge.msdk.appwall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mbridge.msdk.AppWallConstants;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.appwall.config.EventReporter;
import com.mbridge.msdk.appwall.config.WallTab;
import com.mbridge.msdk.appwall.report.BiddingRequestManager;
import com.mbridge.msdk.appwall.report.eventcache.EventCacheReporter;
import com.mbridge.msdk.appwall.view.WallViewPager;
import com.mbridge.msdk.appwall.viewpager.indicater.TabPageIndicator;
import com.mbridge.msdk.appwall.viewpager.indicater.UnderlinePageIndicator;
import com.mbridge.msdk.setting.SettingManager;
import com.mbridge.msdk.setting.SettingRequester;
import com.mbridge.msdk.click.ClickControl;
import com.mbridge.msdk.foundation.fragment.BaseFragment;
import com.mbridge.msdk.foundation.tools.RequestCallback;
import com.mbridge.msdk.foundation.tools.UrlUtil;
import com.mbridge.msdk.foundation.tools.SizeUtil;
import com.mbridge.msdk.foundation.webview.BrowserView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

public class WallFragment extends BaseFragment {
	public static final String NATIVE = "2";
    public static final String TAG = "WallFragment";
    /**
     * Compared with the wall setting's type in initView: a match shows the setting's URL in a
     * browser view, and any other value builds the tabbed wall.
     */
    public static final String WEBVIEW = "1";
    public NBSTraceUnit _nbs_trace;
    /**
     * Page shown in webview mode. onCreateView reads it from the arguments only while it is empty,
     * so a value assigned to this public field before the view is created takes precedence.
     */
    public String url;
    private Handler handler;
    private Dialog mDialog;
    private View contentView = null;
    private WallViewPager pager;
    private FragmentStatePagerAdapter adapter;
    /**
     * Picks the mode. onCreateView replaces it from the arguments only when it is empty, and
     * onDestroy does its cleanup only when it equals "wall".
     */
    private String type = "wall";
    /**
     * Created in init and shared with every tab page through getFragments; onDestroy sends the
     * close report through it.
     */
    public BiddingRequestManager mReport;
    /**
     * Impression and click caches are keyed by unit id, shared with every tab page and flushed in
     * onDestroy.
     */
    public EventCacheReporter mImpressionCacheReport;
    public EventCacheReporter mClickCacheReport;
    /**
     * Tabs from the wall setting. getFragments makes one page per entry, and TabAdapter takes its
     * count and titles from the same list, so pages and titles stay aligned.
     */
    private List<WallTab> mTabList;
    private String mUnitId;
    private String mPlacementId;
    /**
     * Created in init with the unit id and passed to every page; its tracking listener drives the
     * loading dialog, and showLoading's dismiss listener cancels it.
     */
    private ClickControl mControl;
    /**
     * Taken from the wall setting and passed unchanged to each page.
     */
    private int ttc_type;
    /**
     * Requested start tab. It stays 0 unless the argument holds a non-negative value, and the
     * pager moves to it only when it is above 0 and below the page count.
     */
    private int mCurrentTabId;
    /**
     * Kept in a field so onDestroy can drop it after detaching it from the click control.
     */
    private NativeListener.NativeTrackingListener nativeTrackingListener;

    /**
     * Arguments are attached before the fragment is added, so the getArguments() lookups in
     * onCreateView, init and initView find them.
     */
    public static WallFragment newInstance(Bundle arguments) {
        WallFragment fragment = new WallFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup groups, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.mbridge.msdk.appwall.WallFragment", groups);
		// Created on the thread that runs onCreateView; initView uses it to post the start-tab
		// selection until after the adapter is attached.
		handler = new Handler();
		if (getArguments() != null) {
			// Each value is copied from the arguments only when the field is still empty, so a
			// value already held is kept.
			type = TextUtils.isEmpty(type) ? getArguments().getString(AppWallConstants.APPWALL_TYPE) : type;
			url = TextUtils.isEmpty(url) ? getArguments().getString(AppWallConstants.APPWALL_MSG) : url;
			mUnitId =  TextUtils.isEmpty(mUnitId) ? getArguments().getString("unit_id") : mUnitId;
			mPlacementId =  TextUtils.isEmpty(mPlacementId) ? getArguments().getString(MBridgeConstans.PLACEMENT_ID) : mPlacementId;
		}
		View rootView = null;
		if("wall".equals(type)) {
			rootView = initView();
		}
		// With type "webview" and an empty url, or with any type other than the two checked here,
		// rootView stays null and the fragment has no view.
		if("webview".equals(type) && !TextUtils.isEmpty(url)) {
			rootView = startWebView(url);
		}
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.mbridge.msdk.appwall.WallFragment");
		return rootView;
    }
    
    /**
     * Loads the URL into a BrowserView and returns that view as the fragment's root. Its listener
     * closes the hosting activity when the view asks to close, or when a scheme link is handed off
     * successfully.
     */
    private View startWebView(String url) {
   	 BrowserView browserView = new BrowserView(getActivity());
   	 browserView.loadUrl(url);
   	 browserView.setListener(new BrowserView.Listener() {
			
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				// Page callbacks can arrive after the fragment has left its activity; there is
				// then nothing to open the link from or finish.
				if(getActivity() == null) {
					return;
				}
				// The activity finishes only when the helper both treats the URL as a scheme link
				// and opens it; if opening fails, the page keeps loading in the view.
				if (UrlUtil.SchemeHandler.isSchemeUrl(url)) {
					if(UrlUtil.SchemeHandler.open(getActivity(), url, null)) {
						getActivity().finish();
					}
				}
			}
			
			@Override
			public void onClose() {
				getActivity().finish();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Returning false leaves every navigation to the WebView itself; scheme links are
				// caught in onPageStarted instead.
				return false;
			}
		});
   	 return browserView;
    }
    
    /**
     * Prepares wall mode. It makes sure the SDK has a context, applies the window background,
     * creates the reporters and click control that the tab pages share, and starts the settings
     * and profile requests. initView calls it before any page is built, because getFragments reads
     * the fields set here.
     */
    private void init() {
    	// Falls back to the application context so later SDK lookups through the controller have
    	// one.
    	if(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getContext() == null) {
    		if(getActivity() != null) {
    			com.mbridge.msdk.foundation.controller.SDKController.getInstance().setContext(getActivity().getApplicationContext());
    		}
    	}
    	int defaultBackgroundID = getResources().getIdentifier("mbridge_bg_main", "color", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName());
        // The background comes from the wall_main_background_id argument when present, otherwise
        // from the color resource looked up by name; getIdentifier returns 0 when no such resource
        // exists.
        int wall_background_id = getArguments().containsKey("wall_main_background_id") ? getArguments().getInt("wall_main_background_id") : defaultBackgroundID;
        // A resource id of 0 or -1 closes the activity, and the early return skips creating the
        // reporters. With no activity attached, the code goes on to the background call.
        if (wall_background_id == 0 || wall_background_id == -1) {
            FragmentActivity activity = getActivity();
            if(null != activity){
                activity.finish();
                return;
            }
        }
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(
        		wall_background_id
        )));
        
        mImpressionCacheReport = new EventCacheReporter(mUnitId, "impression");
        mClickCacheReport = new EventCacheReporter(mUnitId, "click");
        mReport = new BiddingRequestManager(getActivity());
        mControl = new ClickControl(getActivity(), mUnitId);
        // Only the redirection callbacks act. A start shows the loading dialog while the fragment
        // is not hidden, and both finish and failure dismiss it, so a failed redirection cannot
        // leave the dialog on screen.
        nativeTrackingListener = new NativeListener.NativeTrackingListener() {

			@Override
			public void onStartRedirection(Campaign arg0, String arg1) {
				if(!isHidden()) {
					showLoading();
				}
			}

			@Override
			public void onShowLoading(Campaign arg0) {
			}

			@Override
			public void onFinishRedirection(Campaign arg0, String arg1) {
				dismissLoading();
			}

			@Override
			public void onDownloadStart(Campaign arg0) {
			}

			@Override
			public void onDownloadProgress(int arg0) {
			}

			@Override
			public boolean onInterceptDefaultLoadingDialog() {
				return false;
			}

			@Override
			public void onDismissLoading(Campaign arg0) {
			}

			@Override
			public void onDownloadFinish(Campaign arg0) {
			}

			@Override
			public void onRedirectionFailed(Campaign arg0, String arg1) {
				dismissLoading();
			}
		};
		mControl.setTrackingListener(nativeTrackingListener);
		if("wall".equals(type)) {
			loadProfile();
    	}
    }

    /**
     * Builds the wall view. It runs init first, then looks up the wall setting for the app id and
     * unit id, using the default setting when none is stored. A WEBVIEW-type setting returns a
     * browser view. Any other type inflates the wall layout, decorates its title bar, fills the
     * pager with tab pages and attaches the tab and underline indicators.
     */
    private View initView() {
    	init();
        EventReporter wall = com.mbridge.msdk.appwall.setting.WallSettingManager.getInstance().getSetting(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId(), mUnitId);
        if(null == wall){
            wall = com.mbridge.msdk.appwall.setting.WallSettingManager.getInstance().getDefaultSetting();
        }

        if(wall.getType().equals(WEBVIEW)){
       	 return startWebView(wall.getUrl());
        }else{
        	mTabList = wall.getTabs();
            ttc_type = wall.getTtcType();
            int id = getResources().getIdentifier("mbridge_wall", "layout", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName());
            // No wall layout resource was found (id 0), so the activity is closed and no view is
            // returned.
            if (id <= 0) {
                try {
                    if(getActivity() != null) {
                    	getActivity().finish();
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            View rootView = View.inflate(getActivity(), id, null);

            RelativeLayout title = (RelativeLayout) rootView.findViewById(getResources().getIdentifier("mbridge_rlayout_title", "id", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));

            // The title background is chosen in order: a bitmap argument, then a drawable resource
            // id (gray when that yields nothing), then a color argument, then the bundled black
            // color.
            Bitmap title_background = (Bitmap) getArguments().getParcelable("wall_title_background");
            if (title_background != null) {
                BitmapDrawable drawable = new BitmapDrawable(title_background);
                title.setBackgroundDrawable(drawable);
            } else {
                if (getArguments().containsKey("wall_title_background_id")) {
                    Drawable d = getResources().getDrawable(getArguments().getInt("wall_title_background_id"));
                    if(d != null) {
                    	title.setBackgroundDrawable(d);
                    } else {
                    	title.setBackgroundResource(getResources().getIdentifier("mbridge_gray", "color", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
                    }
                } else if (getArguments().containsKey("wall_title_background_color")) {
                    int color = getArguments().getInt("wall_title_background_color");
                    title.setBackgroundResource(color);
                } else {
                	title.setBackgroundResource(getResources().getIdentifier("mbridge_black", "color", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
                }
            }

            // A negative tab index is ignored, so the pager keeps the first tab.
            if (getArguments().containsKey("wall_current_tab_id")) {
                int currentTabId = getArguments().getInt("wall_current_tab_id");
                if (currentTabId >= 0) {
                    mCurrentTabId = currentTabId;
                }
            }
            
            if (getArguments().containsKey("wall_current_tab_id")) {
                int currentTabId = getArguments().getInt("wall_current_tab_id");
                if (currentTabId >= 0) {
                    mCurrentTabId = currentTabId;
                }
            }
            
            // Horizontal row holding the back area and then the logo; it is added to the title bar
            // centered vertically.
            LinearLayout tempLayout = new LinearLayout(getActivity());
            tempLayout.setOrientation(LinearLayout.HORIZONTAL);
            tempLayout.setGravity(Gravity.CENTER_VERTICAL);
            
            // Tap area 60dp wide and as tall as the row, wrapping a 20x20dp back icon; tapping it
            // closes the hosting activity.
            LinearLayout area_back = new LinearLayout(getActivity());
            area_back.setOrientation(LinearLayout.VERTICAL);
            area_back.setGravity(Gravity.CENTER);
            int w = SizeUtil.dpToPx(getActivity(),60);
            LinearLayout.LayoutParams wparam = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
            wparam.gravity = Gravity.CENTER_VERTICAL;
            tempLayout.addView(area_back, wparam);
            area_back.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(getActivity() != null) {
                    	getActivity().finish();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            
            ImageView back = new ImageView(getActivity());
            back.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mbridge_wall_back_bg", "drawable", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName())));
            back.setScaleType(ImageView.ScaleType.FIT_XY);
            int w2 = SizeUtil.dpToPx(getActivity(),20);
            int h2 = SizeUtil.dpToPx(getActivity(),20);
            LinearLayout.LayoutParams btnParm = new LinearLayout.LayoutParams(w2, h2);
            area_back.addView(back, btnParm);
            
            View logo = null;
            LinearLayout.LayoutParams layparam = null;
            // A text logo is used when wall_title_logo_text is present; otherwise an image logo.
            if (getArguments().containsKey("wall_title_logo_text")) {
            	
            	TextView logoText = new TextView(getActivity());
            	logo = logoText;
            	logoText.setText(getArguments().getString("wall_title_logo_text"));
            	int defaulSize = SizeUtil.spToPx(getActivity(),30);
            	// A given size is applied as raw pixels; the default of 30sp is converted to
            	// pixels first.
            	logoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getArguments().containsKey("wall_title_logo_text_size") ? getArguments().getInt("wall_title_logo_text_size") : defaulSize);
            	int defaultColor = getResources().getIdentifier("mbridge_white", "color", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName());
            	// The color argument is a color resource id, resolved through getColor; it
            	// defaults to the bundled white.
            	int textColor = getArguments().containsKey("wall_title_logo_text_color") ? getArguments().getInt("wall_title_logo_text_color") : defaultColor;
            	logoText.setTextColor(getResources().getColor(textColor));
            	try {            		
            		if(getArguments().containsKey("wall_title_logo_text_typeface")) {
            			int typeface = getArguments().getInt("wall_title_logo_text_typeface");
            			// Codes 1 to 5 select default, default bold, monospace, sans serif and
            			// serif; any other value keeps the TextView's typeface.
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
            	logoText.setGravity(Gravity.CENTER_VERTICAL);
            	logoText.setSingleLine();
            	// Kept to one line of at most 15 ems, cut with an ellipsis at the end.
            	logoText.setMaxEms(15);
            	logoText.setEllipsize(TextUtils.TruncateAt.END);
            	layparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            	layparam.gravity = Gravity.CENTER_VERTICAL;
            } else {                
            	// The image logo uses a bitmap argument first, then a drawable resource id, then
            	// the bundled logo drawable.
            	logo = new ImageView(getActivity());
            	Bitmap logo_image = (Bitmap) getArguments().getParcelable("wall_title_logo");
            	Drawable d = null;
            	if (logo_image != null) {
            		d = new BitmapDrawable(logo_image);
            	} else if (getArguments().containsKey("wall_title_logo_id")) {
            		d = getResources().getDrawable(getArguments().getInt("wall_title_logo_id"));
            		if(d == null) {
            			d = getResources().getDrawable(getResources().getIdentifier("mbridge_wall_img_logo", "drawable", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
            		}
            	} else {
            		d = getResources().getDrawable(getResources().getIdentifier("mbridge_wall_img_logo", "drawable", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
            	}
            	logo.setBackgroundDrawable(d);
            	// The logo is 20dp tall and its width keeps the drawable's aspect ratio. For
            	// example, at density 2, h is 40px, and a 200x50 drawable gives 40 * 200 / 50 =
            	// 160px. Multiplying before dividing keeps integer precision.
            	int h = SizeUtil.dpToPx(getActivity(),20);
            	int logo_height = h;
            	int intrinsicHeight = d.getIntrinsicHeight();
            	int logo_width = h * d.getIntrinsicWidth() / intrinsicHeight;
            	layparam = new LinearLayout.LayoutParams(logo_width, logo_height);
            }
            // 12dp gap between the back area and the logo.
            layparam.leftMargin = SizeUtil.dpToPx(getActivity(),12);
            tempLayout.addView(logo, layparam);
            
            // The row is 56dp tall and as wide as its content; -1 is RelativeLayout.TRUE, which
            // turns on vertical centering.
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtil.dpToPx(getActivity(),56));
            
            titleParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            title.addView(tempLayout, titleParam);

            // Pages are built here, after init, so they receive the shared reporters. The adapter
            // uses the child fragment manager, which nests the pages inside this fragment.
            ArrayList<TabListFragment> fragments = getFragments();
            adapter = new TabAdapter(getChildFragmentManager(), fragments);
            pager = (WallViewPager) rootView.findViewById(getResources().getIdentifier("mbridge_wall_pager", "id", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
            pager.setNoScroll(false);
            // Keeps up to two pages on each side of the current one alive while swiping.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(adapter);
            // Posting delays setCurrentItem until after the current layout pass. Index 0 needs no
            // move, because the pager already starts there.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mCurrentTabId > 0 && adapter != null && mCurrentTabId < adapter.getCount()){
                            pager.setCurrentItem(mCurrentTabId);
                        }
                    }
                });
            }

            // The tab strip background comes from wall_tab_background_id or the bundled black
            // color. The selected and unselected text colors are passed as strings.
            TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(getResources().getIdentifier("mbridge_indicator", "id", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
            int id_0 = getResources().getIdentifier("mbridge_black", "color", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName());
            int background_id = getArguments().containsKey("wall_tab_background_id") ? getArguments().getInt("wall_tab_background_id") : id_0;
            if(getArguments().containsKey("wall_tab_selected_text_color")) {
            	indicator.setTabTextSelectedColor(getArguments().getString("wall_tab_selected_text_color"));
            }
            if(getArguments().containsKey("wall_tab_unselected_text_color")) {
            	indicator.setTabTextUnSelectedColor(getArguments().getString("wall_tab_unselected_text_color"));
            }
            indicator.setBackgroundResource(background_id);
            indicator.setViewPager(pager);

            final UnderlinePageIndicator underlineIndicator = (UnderlinePageIndicator) rootView.findViewById(getResources().getIdentifier("mbridge_underline_indicator", "id", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
            // The argument is a color resource id, resolved before it is given to the underline
            // indicator.
            if (getArguments().containsKey("wall_tab_line_background_id")) {
                underlineIndicator.setSelectedColor(getResources().getColor(getArguments().getInt("wall_tab_line_background_id")));
            }
            
            // Tab divider: a nonzero color resource id colors it, while 0 sets the bundled grey
            // color. Without the key, the divider keeps its layout styling.
            ImageView tabShape = (ImageView) rootView.findViewById(getResources().getIdentifier("mbridge_appwall_tab_shape", "id", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()));
            int defaultID = getResources().getIdentifier("mbridge_wall_tab_shape_divider_grey", "color", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName());
            if(getArguments().containsKey("wall_tab_shape_color")) {
            	int color = getArguments().getInt("wall_tab_shape_color");
            	if(color!=0) {
            		color = getResources().getColor(getArguments().getInt("wall_tab_shape_color"));
            		
            		if(color!=0 && tabShape != null) {
            			tabShape.setBackgroundColor(color);
            		}
            	} else {
            		if(tabShape != null) {            			
            			tabShape.setBackgroundResource(defaultID);
            		}
            	}
            }
            
            // The height argument is in dp. Zero leaves the layout height, and any other value
            // replaces the divider's layout params with full width and that height in pixels.
            if(getArguments().containsKey("wall_tab_shape_height")) {
            	int height = getArguments().getInt("wall_tab_shape_height");
            	
            	if(height!=0) {
            		height = SizeUtil.dpToPx(getContext(),height);
            		if(tabShape != null) {
            			tabShape.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            		}
            	}
            }

            // The underline indicator follows the pager and passes page changes on to the tab
            // indicator, so both show the same selected tab.
            underlineIndicator.setViewPager(pager);
            underlineIndicator.setOnPageChangeListener(indicator);
            return rootView;
        }
    }
    
    /**
     * Asks for new app settings only when the manager reports a refresh is due and allows the
     * request; it returns silently when no manager instance exists.
     */
    private void getAppSetting(){
		SettingManager instance = SettingManager.getInstance();
		if (instance == null) {
			return;
		}
		if (instance.needsRefresh(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId())) {
			if (instance.isRequestAllowed(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId(), 1, null)) {
				new SettingRequester().request(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getContext(), com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId(),
						com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppKey());
			}
		}
	}

    /**
     * Checks app settings, then starts loading the profile for the app id, app key and unit id.
     */
    private void loadProfile(){
    	getAppSetting();
    	com.mbridge.msdk.appwall.net.request.ProfileLoader h = new com.mbridge.msdk.appwall.net.request.ProfileLoader(getActivity());
    	h.load(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId(), com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppKey(), mUnitId);
    }
    
    /**
     * Clearing the saved state before super.onCreate leaves nothing to restore, so the view and
     * tab pages are always rebuilt from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracingInFragment(getClass().getName());
    	if(savedInstanceState!=null){
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    
    /**
     * The cleanup applies only in wall mode, where init created these objects. Each step is
     * guarded with a null check, because init returns early when the background id is invalid.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if("wall".equals(type)) {
        	com.mbridge.msdk.appwall.util.ViewRecycler.release(contentView);
        	if(mReport != null) {
        		mReport.sendCloseReport(mUnitId, com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId());
        	}
        	if(mClickCacheReport != null) {
        		mClickCacheReport.flush();
        	}
        	if(mImpressionCacheReport != null) {
        		mImpressionCacheReport.flush();
        	}
			if(nativeTrackingListener != null) {
				nativeTrackingListener = null;
			}
			// The control is disabled and its listener detached before release, so a redirection
			// callback arriving after destruction cannot open the loading dialog.
			if(mControl != null) {
				mControl.setEnabled(false);
				mControl.setTrackingListener((NativeListener.NativeTrackingListener)null);
				mControl.release();
			}
        }
    }
    
    /**
     * Shows a loading dialog while a click is being redirected. The dialog is created once, with a
     * transparent background and no title, and then reused. Any dismissal, including cancellation
     * by the user, calls cancel on the click control.
     */
    public void showLoading() {
    	try {
    		if (mDialog == null) {
                if (getActivity() != null) {
                    mDialog = new Dialog(getActivity());
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mControl.cancel();
                        }
                    });
                }
            }
            View layout = null;
            // The content is inflated on every call, from the wall_load_id layout when given or
            // from the bundled loading layout, and replaces the dialog's previous content.
            if (getArguments() != null && getArguments().containsKey("wall_load_id")) {
                layout = View.inflate(getActivity(), getArguments().getInt("wall_load_id"), null);
            } else {
                layout = View.inflate(getActivity(), getResources().getIdentifier("mbridge_wall_click_loading", "layout", com.mbridge.msdk.foundation.controller.SDKController.getInstance().getPackageName()), null);
            }

            mDialog.setContentView(layout);
            if (getActivity() == null) {
                return;
            }
            // Activity.isDestroyed exists only from API 17; there the dialog is not shown on a
            // destroyed activity.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                 if (!getActivity().isDestroyed()) {
                     mDialog.show();
                 }
            } else {
                 mDialog.show();
            }
    	} catch(Exception e) {
    		// Errors are logged rather than thrown, so a dialog failure does not escape into the
    		// tracking callback that called this.
    		RequestCallback.logError("WallFragment", "Exception", e);
    	}
    }
    
    public void dismissLoading() {
    	try {
    		// Dismisses only while attached and while the dialog is showing, so repeated or early
    		// calls do nothing.
    		if (getActivity() != null && mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
    	} catch(Exception e) {
    		RequestCallback.logError("WallFragment", "Exception", e);
    	}
    }

    /**
     * Pager adapter over the pages built by getFragments. The count and titles come from mTabList,
     * which is the list those pages were built from.
     */
    class TabAdapter extends FragmentStatePagerAdapter {
        ArrayList<TabListFragment> fragmentArrayList;
        
        public TabAdapter(FragmentManager fm, ArrayList<TabListFragment> arrayList) {
            super(fm);
            fragmentArrayList = arrayList;
        }

        @Override
        public Fragment getItem(int position) {
        	if(fragmentArrayList != null && fragmentArrayList.size() != 0) {        		
        		if(position <= fragmentArrayList.size()) {
        			TabListFragment listFragment = fragmentArrayList.get(position);
        			return listFragment;
        		} else {
        			return null;
        		}
        	} else {
        		return null;
        	}
        }
        
        @Override
        public int getCount() {
        	// With no tab list, the pager shows no pages.
        	if(mTabList == null) {
        		return 0;
        	}
            return mTabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position).getTitle();
        }
    }

    /**
     * Makes one TabListFragment per tab, each initialized with the same reporters, click control,
     * ids, ttc_type and its own WallTab. Each page gets its own bundle holding the button
     * background and loading layout ids. Values of 0 or below are left out of that bundle.
     */
    private ArrayList<TabListFragment> getFragments(){
		ArrayList<TabListFragment> fragments = new ArrayList<>();
		for(int i=0;i<mTabList.size();i++){
			WallTab tab = mTabList.get(i);
			TabListFragment f = new TabListFragment();
			f.init(mClickCacheReport, mImpressionCacheReport, mControl, mUnitId, mPlacementId,tab,mReport,ttc_type);
			Bundle bd = new Bundle();
			if(getArguments().containsKey("wall_button_background_id")) {
				int id = getArguments().getInt("wall_button_background_id", 0);
				if(id > 0) {
					bd.putInt("wall_button_background_id", id);
				}
			}
			if(getArguments().containsKey("wall_load_id")) {
				int id = getArguments().getInt("wall_load_id", 0);
				if(id > 0) {
					bd.putInt("wall_load_id", id);
				}
			}
			f.setArguments(bd);
			fragments.add(f);
		}

		return fragments;
	}
    
    

	@Override
	public void onPause() {
		// Each lifecycle override brackets the super call with the session tracing calls,
		// reporting the start before and the end after.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.mbridge.msdk.appwall.WallFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.mbridge.msdk.appwall.WallFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),	"com.mbridge.msdk.appwall.WallFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.mbridge.msdk.appwall.WallFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The visibility change is reported to the session tracing before the base class handles
		// it.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
	
}
