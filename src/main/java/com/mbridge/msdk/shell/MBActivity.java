/*
 * Hosts an app wall screen in a full-size FrameLayout and fills it with a fragment that
 * WallService builds from the launching Intent's extras. onCreate reads the unit and placement ids
 * and installs the root container. initWindow then applies optional system bar tints and
 * orientation. initWall copies selected styling extras into a Bundle and commits the fragment into
 * the container whose id is android.R.id.primary. Key events go to the fragment first, and
 * onDestroy clears the image cache and broadcasts a close action built from the app id and unit
 * id.
 */
package com.mbridge.msdk.shell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mbridge.msdk.AppWallConstants;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.appwall.service.WallService;
import com.mbridge.msdk.foundation.fragment.BaseFragment;
import com.mbridge.msdk.foundation.same.cache.ImageCache;
import com.mbridge.msdk.foundation.tools.ApplicationUtils;
import com.mbridge.msdk.foundation.tools.RequestCallback;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.system.BiddingRequestManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public class MBActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Arguments handed to WallService.getFragment; assigned in initWall once the intent's styling
     * extras have been copied.
     */
    private Bundle bundle;
    private String unitId;
    private String placementId;
    /**
     * Fragment added into rootView; dispatchKeyEvent forwards every key event to it, and an
     * exception thrown there is caught and reported as unhandled.
     */
    private BaseFragment mFragment;
    /**
     * Container with id android.R.id.primary; initWindow returns early when it is null, so it must
     * be created before initWindow runs.
     */
    private FrameLayout rootView;
    private com.mbridge.msdk.appwall.g.a tintManager;
    public boolean mIsReport = false;

    private BiddingRequestManager mmuSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Clearing the saved state before super.onCreate leaves the framework nothing to restore,
        // so previously saved fragments are not recreated beside the one initWall adds.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        // When this flag is on, the window can appear above the lock screen and dismiss the
        // keyguard.
        if (AppWallConstants.APPWALL_IS_SHOW_WHEN_SCREEN_LOCK) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            unitId = getIntent().getStringExtra("unit_id");
            placementId = getIntent().getStringExtra(MBridgeConstans.PLACEMENT_ID);
            rootView = new FrameLayout(this);
            // -1 is MATCH_PARENT for both width and height, so the container fills the window.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            rootView.setLayoutParams(layoutParams);
            // The fragment transaction in initWall adds into this id, so the id must be set before
            // that transaction runs.
            rootView.setId(android.R.id.primary);
            setContentView(rootView);
            // Runs after setContentView so rootView already exists; ApplicationUtils is
            // initialised before initWall builds the fragment.
            initWindow(getIntent());
            ApplicationUtils.init(getApplication());
            initWall(getIntent());
        } catch (Fragment.InstantiationException e) {
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * type and msg come from getIntent() rather than the parameter, with type defaulting to "wall"
     * and msg to null; the styling extras come from the intent argument.
     */
    public void initWall(Intent intent) {
        String type = "wall";
        if (this.getIntent().hasExtra("type")) {
            type = this.getIntent().getStringExtra("type");
        }
        String msg = null;
        if (this.getIntent().hasExtra("msg")) {
            msg = this.getIntent().getStringExtra("msg");
        }

        try {
            mmuSDK = MBridgeSDKFactory.getMBridgeSDK();
            // When the SDK has not reached COMPLETED status, it is initialised with the
            // application and the activity is asked to finish.
            if (mmuSDK.getStatus() != MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
                MBridgeSDKFactory.getMBridgeSDK().init(this.getApplication());
                this.finish();
            }

            Bundle extras = new Bundle();

            if (intent != null) {
                // Bitmaps are copied as given, while the integer resource ids below are kept only
                // when positive, so 0 (the default for an unset value) or -1 leaves the key out.
                if (intent.hasExtra("wall_title_background")) {
                    extras.putParcelable("wall_title_background", (Bitmap)intent.getParcelableExtra("wall_title_background"));
                }

                if (intent.hasExtra("wall_title_logo")) {
                    extras.putParcelable("wall_title_logo", (Bitmap)intent.getParcelableExtra("wall_title_logo"));
                }

                if (intent.hasExtra("wall_title_logo_id")) {
                    int resId = intent.getIntExtra("wall_title_logo_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_title_logo_id", resId);
                    }
                }

                if (intent.hasExtra("wall_title_background_id")) {
                    int resId = intent.getIntExtra("wall_title_background_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_title_background_id", resId);
                    }
                }

                if (intent.hasExtra("wall_main_background_id")) {
                    int resId = intent.getIntExtra("wall_main_background_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_main_background_id", resId);
                    }
                }

                if (intent.hasExtra("wall_tab_background_id")) {
                    int resId = intent.getIntExtra("wall_tab_background_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_tab_background_id", resId);
                    }
                }

                if (intent.hasExtra("wall_tab_line_background_id")) {
                    int resId = intent.getIntExtra("wall_tab_line_background_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_tab_line_background_id", resId);
                    }
                }

                if (intent.hasExtra("wall_button_background_id")) {
                    int resId = intent.getIntExtra("wall_button_background_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_button_background_id", resId);
                    }
                }

                if (intent.hasExtra("wall_load_id")) {
                    int resId = intent.getIntExtra("wall_load_id", 0);
                    if (resId > 0) {
                        extras.putInt("wall_load_id", resId);
                    }
                }

                // Only values above zero are kept; an ARGB int with the top alpha bit set, such as
                // 0xFF000000, is negative in Java and so is skipped.
                if (intent.hasExtra("wall_title_background_color")) {
                    int color = intent.getIntExtra("wall_title_background_color", 0);
                    if (color > 0) {
                        extras.putInt("wall_title_background_color", color);
                    }
                }

                // Text colours arrive as strings and are kept only when they are non-null and
                // non-empty.
                if (intent.hasExtra("wall_tab_selected_text_color")) {
                    String color = intent.getStringExtra("wall_tab_selected_text_color");
                    if (!TextUtils.isEmpty(color)) {
                        extras.putString("wall_tab_selected_text_color", color);
                    }
                }

                if (intent.hasExtra("wall_tab_unselected_text_color")) {
                    String color = intent.getStringExtra("wall_tab_unselected_text_color");
                    if (!TextUtils.isEmpty(color)) {
                        extras.putString("wall_tab_unselected_text_color", color);
                    }
                }


                // The title text is stored as a CharSequence rather than a String.
                if (intent.hasExtra("wall_title_logo_text")) {
                    String text = intent.getStringExtra("wall_title_logo_text");
                    if (!TextUtils.isEmpty(text)) {
                        extras.putCharSequence("wall_title_logo_text", text);
                    }
                }

                if (intent.hasExtra("wall_title_logo_text_color")) {
                    int color = intent.getIntExtra("wall_title_logo_text_color", 0);
                    if (color > 0) {
                        extras.putInt("wall_title_logo_text_color", color);
                    }
                }

                if (intent.hasExtra("wall_title_logo_text_size")) {
                    int size = intent.getIntExtra("wall_title_logo_text_size", 0);
                    if (size > 0) {
                        extras.putInt("wall_title_logo_text_size", size);
                    }
                }

                if (intent.hasExtra("wall_title_logo_text_typeface")) {
                    int typeface = intent.getIntExtra("wall_title_logo_text_typeface", 0);
                    if (typeface > 0) {
                        extras.putInt("wall_title_logo_text_typeface", typeface);
                    }
                }

                if (intent.hasExtra("wall_current_tab_id")) {
                    int id = intent.getIntExtra("wall_current_tab_id", 0);
                    if (id > 0) {
                        extras.putInt("wall_current_tab_id", id);
                    }
                }

                // Shape colour and height use >= 0, so an explicit 0 is kept, unlike the keys
                // above.
                if (intent.hasExtra("wall_tab_shape_color")) {
                    int color = intent.getIntExtra("wall_tab_shape_color", 0);
                    if (color >= 0) {
                        extras.putInt("wall_tab_shape_color", color);
                    }
                }

                if (intent.hasExtra("wall_tab_shape_height")) {
                    int height = intent.getIntExtra("wall_tab_shape_height", 0);
                    if (height >= 0) {
                        extras.putInt("wall_tab_shape_height", height);
                    }
                }

            }

            // bundle and extras are the same object, so the puts that follow land in the
            // fragment's arguments under either name.
            this.bundle = extras;
            extras.putString("unit_id", this.unitId);
            // The placement id is added only when non-empty, whereas unit_id is put even when it
            // is null.
            if (!TextUtils.isEmpty(placementId)) {
                this.bundle.putString(MBridgeConstans.PLACEMENT_ID, placementId);
            }
            this.bundle.putString(AppWallConstants.APPWALL_TYPE, type);
            this.bundle.putString(AppWallConstants.APPWALL_MSG, msg);
            mFragment = WallService.getFragment(this.bundle);
            if (mFragment == null) {
                finish();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.primary, mFragment);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of it not being recorded in that saved state.
            transaction.commitAllowingStateLoss();
        } catch (Throwable t) {
            RequestCallback.logError("MBActivity", "", t);
        }
    }

    private void initWindow(Intent intent) {
        // Below KitKat (API 19), no window setup is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (this.rootView == null) {
            return;
        }
        // fitsSystemWindows pads the content away from the status and navigation bars, so tinted
        // bars do not cover it.
        this.rootView.setFitsSystemWindows(true);
        this.rootView.setClipToPadding(true);

        if (intent == null) {
            intent = this.getIntent();
        }

        if (intent != null) {
            // The tint manager is optional; skip tinting when it is not packaged
            try {
                Class.forName("com.mbridge.msdk.appwall.g.a");
            } catch (ClassNotFoundException e) {
                RequestCallback.logMessage("", "SystemBarTintManager  can't find");
                return;
            }
            this.tintManager = new com.mbridge.msdk.appwall.g.a(this);
            if (intent.hasExtra("wall_status_color")) {
                // The extra holds a colour resource id, which is resolved to a colour value
                // through getResources().
                int color = this.getResources().getColor(intent.getIntExtra("wall_status_color", 0));
                this.tintManager.setStatusBarTintColor(color);
                this.tintManager.setStatusBarTintEnabled(true);
            }

            if (intent.hasExtra("wall_navigation_color")) {
                int color = this.getResources().getColor(intent.getIntExtra("wall_navigation_color", 0));
                this.tintManager.setNavigationBarTintColor(color);
                this.tintManager.setNavigationBarTintEnabled(true);
            }

            if (intent.hasExtra("wall_configchanges")) {
                // The value is passed straight through as an ActivityInfo screen orientation
                // constant.
                this.setRequestedOrientation(intent.getIntExtra("wall_configchanges", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // The fragment sees each key event first: true consumes it, and otherwise normal
            // activity dispatch runs.
            Boolean con = mFragment.dispatchKeyEvent(event);
            if (con.booleanValue()) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The action is appId + "_" + unitId + "_close"; for example, app id 123 and unit 456
            // give "123_456_close".
            ImageCache.getInstance(this).clear();
            sendBroadcast(new Intent().setAction(com.mbridge.msdk.foundation.controller.SDKController.getInstance().getAppId() + "_" + unitId + "_close"));
        } catch (Exception e) {
            RequestCallback.logMessage("M_SDK", "AppWall imageCache clear fail");
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation records the key press by class name, then default handling proceeds.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks bracket the superclass call, so the traced span covers the
        // framework's restart work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor by class name around the superclass
        // calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
