/*
 * Shows a full-screen video ad and reports what happens to it. initView builds the cover, logo,
 * player, sound toggle, close button and time label, then starts playing adConfig.videoUrl through
 * the shared PlayerManager. Progress ticks go to onProgress, which sends the play-start report
 * once and updates the seconds label. Player errors go to errorListener, which reports the error
 * and closes the screen. A tap on the content area is throttled, reported as a click and handed to
 * openAd, which picks a launch path from adConfig.interactionType. Every report goes through the
 * static sAdEventSink and is skipped when that sink is null.
 */
package com.dormelor.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fn.wechat.open.FnWeChatApi;
import com.dormelor.player.FNVideoPlayerStandard;
import com.dormelor.sdk.R;
import com.dormelor.sdk.library.AdConfig;
import com.dormelor.sdk.library.AdEventSink;
import com.dormelor.sdk.library.AdLoader;
import com.dormelor.sdk.library.BaseAdActivity;
import com.dormelor.sdk.library.BaseVideoPlayer;
import com.dormelor.sdk.library.VideoLoadingServiceStarter;
import com.dormelor.sdk.library.ImageLoadCallback;
import com.dormelor.sdk.library.ReportHelper;
import com.dormelor.sdk.library.PlayerHolder;
import com.dormelor.sdk.library.PlayerManager;
import com.dormelor.sdk.library.RateLimiter;
import com.dormelor.sdk.library.VideoActionListener;
import com.dormelor.sdk.library.VideoCallback;
import com.dormelor.sdk.library.VideoPlayer;
import com.dormelor.sdk.library.WxMiniCallback;
import com.dormelor.sdk.widget.ui.SoundView;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FnVideoActivity extends BaseAdActivity {

    /**
     * Static, so one sink serves every instance of this activity and stays set across them; each
     * call site checks it for null first.
     */
    public static AdEventSink sAdEventSink;

    public ImageView closeButton;
    public ImageView coverView;
    public ImageView logoView;
    public SoundView voiceButton;
    public TextView remainText;
    public LinearLayout videoArea;
    public LinearLayout contentArea;

    /**
     * dispatchKeyEvent consumes the back key while this is false, and initView resets it to false
     * on every setup.
     */
    public volatile boolean finishing = false;
    /**
     * Latch for reportPlayStart, so the play-start event is sent at most once per activity
     * instance.
     */
    public volatile boolean playReported = false;
    /**
     * Window in milliseconds from the start of the video in which a progress tick still counts as
     * play start, used when adConfig.videoDuration cannot be applied.
     */
    public long defaultDelayMs = 1000L;

    public PlayerHolder playerHolder;
    public AdConfig adConfig = new AdConfig();
    public AdLoader adLoader;
    public WebView webView;
    /**
     * Last quick-app URL seen by the WebView client. openAd relaunches it once the landing page
     * has already been loaded.
     */
    public String currentUrl = "";
    /**
     * Created on the first content tap. A tap only goes on to report and open the ad when
     * tryAcquire returns true.
     */
    public RateLimiter clickThrottle = null;
    /**
     * Pending WebView file-chooser callback. It is set in onShowFileChooser and answered and
     * cleared in onActivityResult for request code 0.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    /**
     * One listener serves both the close button and the content area, told apart by view id.
     */
    public View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_close) {
                // Closing goes through closeActivity, so a skip is reported before finishing.
                FnVideoActivity.closeActivity(FnVideoActivity.this);
            } else if (id == R.id.content_area) {
                if (null == clickThrottle) {
                    clickThrottle = new RateLimiter(1, 1);
                }
                if (clickThrottle.tryAcquire()) {
                    if (sAdEventSink != null) {
                        sAdEventSink.reportClick(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId);
                    }
                    openAd(FnVideoActivity.this, false);
                }
            }
        }
    };

    /**
     * Passed to AdLoader's launch methods, and maps each launch outcome to a report. onError and
     * onNotFound both use code 50301 and differ only in the message.
     */
    public VideoActionListener actionListener = new VideoActionListener() {

        @Override
        public void onError(String message, String detail) {
            if (sAdEventSink != null) {
                sAdEventSink.reportError(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId, 50301, message);
            }
        }

        @Override
        public void onNotFound(String url) {
            if (sAdEventSink != null) {
                if (sAdEventSink != null) {
                    sAdEventSink.reportError(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId, 50301, "un install app");
                }
            }
        }

        @Override
        public void onSuccess(String url) {
            if (sAdEventSink != null) {
                sAdEventSink.reportLaunchSuccess(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId);
            }
        }
    };

    /**
     * Toggles mute on the player and returns true when sound ends up on. A muted player is unmuted
     * and gets true; an unmuted one is muted and gets false. With no player it is treated as
     * muted, so the result is true while nothing changes.
     */
    public SoundView.OnSoundViewListener soundListener = new SoundView.OnSoundViewListener() {
        @Override
        public boolean onSoundOpen() {
            boolean isMuted;
            VideoPlayer localPlayer = playerHolder.player;
            isMuted = (localPlayer != null) ? ((FNVideoPlayerStandard) localPlayer).isMuted() : true;
            if (isMuted) {
                localPlayer = playerHolder.player;
                if (localPlayer != null) {
                    localPlayer.setVolumeMute(false);
                }
                return true;
            }
            localPlayer = playerHolder.player;
            if (localPlayer != null) {
                localPlayer.setVolumeMute(true);
            }
            return false;
        }
    };

    /**
     * Any player error is reported with the player's code and message. The activity then closes,
     * which also sends a skip report.
     */
    public VideoCallback errorListener = new VideoCallback() {
        @Override
        public void onError(int code, String msg, String detailedMsg) {
            if (sAdEventSink != null) {
                sAdEventSink.reportVideoError(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId, code, msg);
            }
            FnVideoActivity.closeActivity(FnVideoActivity.this);
        }
    };

    /**
     * Reports a skip, then clears adLoader so any later openAd call returns at its first check. It
     * then destroys the WebView if one was built, and finishes.
     */
    public static void closeActivity(FnVideoActivity activity) {
        if (sAdEventSink != null) {
            sAdEventSink.reportVideoSkip(activity.adConfig.requestId, activity.adConfig.orderId, activity.adConfig.thAppId, activity.adConfig.thAdsId);
        }
        if (activity.adLoader != null) {
            activity.adLoader = null;
        }
        if (null != activity.webView) {
            activity.webView.destroy();
        }
        activity.finish();
    }

    /**
     * Reports play start at most once, from the first progress tick that qualifies. With a total
     * of 30000 ms and adConfig.videoDuration of 5, any position up to 30000 - 5*1000 = 25000 ms counts.
     * When adConfig.videoDuration is 0, or larger than the total, the tick only counts while the
     * position is within defaultDelayMs (1000 ms by default).
     */
    public final synchronized void onProgress(long duration, long currentPosition) {
        if (duration >= adConfig.videoDuration && adConfig.videoDuration != 0) {
            if (currentPosition <= duration - adConfig.videoDuration * 1000) {
                reportPlayStart();
            }
        } else if (currentPosition <= defaultDelayMs) {
            reportPlayStart();
        }

        // Whole seconds of the current position, truncated: 4999 ms shows "4s" and 5000 ms shows
        // "5s".
        int seconds = (int) (currentPosition / 1000);
        remainText.setText(String.format("%ds", seconds));

    }

    /**
     * The flag is set before the report goes out, so the event is sent at most once even if the
     * sink is null at that moment.
     */
    public final void reportPlayStart() {
        if (!playReported) {
            playReported = true;
            if (sAdEventSink != null) {
                sAdEventSink.reportVideoPlayStart(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        // Under the same lock as onProgress and openAd, so a re-run setup starts with the back key
        // blocked again.
        synchronized (this) {
            finishing = false;
        }
        // A fresh loader on each setup. closeActivity nulls it, and openAd refuses to run without
        // one.
        adLoader = new AdLoader();
        coverView = findViewById(R.id.video_image);
        coverView.setVisibility(View.VISIBLE);
        logoView = findViewById(R.id.fn_logo);
        logoView.setVisibility(View.GONE);
        // The logo is shown only when an icon URL is present. Its bitmap is applied through
        // runOnUiThread, so the ImageView is updated on the UI thread whatever thread the callback
        // arrives on. A failed load leaves the logo visible but empty.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.iconUrl)) {
            logoView.setVisibility(View.VISIBLE);
            try {
                ReportHelper.fetchAsync(new URL(adConfig.iconUrl), 58, 22, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logoView.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onImageFailed(String error) {
                    }
                });
            } catch (MalformedURLException e) {
                // A malformed icon URL is only logged; setup continues with an empty logo.
                e.printStackTrace();
            }
        }
        if (adConfig != null && !TextUtils.isEmpty(adConfig.imageUrl)) {
            try {
                // The cover image loads the same way, with 0 and 0 passed for its size arguments.
                // Failures are ignored, so the cover stays blank.
                ReportHelper.fetchAsync(new URL(adConfig.imageUrl), 0, 0, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                coverView.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onImageFailed(String error) {
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        videoArea = findViewById(R.id.video_area);
        contentArea = findViewById(R.id.content_area);

        contentArea.setOnClickListener(contentClickListener);
        // The error callback is stored on the holder and also copied into the player's
        // videoCallback. That copy is the path by which player errors reach errorListener.
        playerHolder = new PlayerHolder();
        playerHolder.callback = errorListener;
        FNVideoPlayerStandard standard = new FNVideoPlayerStandard(this);
        playerHolder.player = standard;
        standard.videoCallback = playerHolder.callback;
        View playerView = null;
        if (playerHolder.player != null) {
            playerView = playerHolder.player.getView();
        }
        // Old children are removed first, so running setup again does not stack a second player
        // view in the area.
        if (videoArea.getChildCount() > 0) {
            videoArea.removeAllViews();
        }
        videoArea.addView(playerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        voiceButton = findViewById(R.id.btn_voice);
        voiceButton.setOnSoundViewListener(soundListener);
        boolean isMuted;
        VideoPlayer localPlayer = playerHolder.player;
        // The sound button starts out matching the player's real mute state, with no player
        // counted as muted.
        isMuted = (localPlayer != null) ? ((FNVideoPlayerStandard) localPlayer).isMuted() : true;
        voiceButton.setVolumeMute(isMuted);
        voiceButton.VolumeMuteInit();

        closeButton = findViewById(R.id.btn_close);
        // The close button starts hidden but already has the shared click listener, so showing it
        // later is enough to make it work.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(contentClickListener);

        remainText = findViewById(R.id.btn_remain);
        remainText.setVisibility(View.VISIBLE);

        // This hides the cover straight away, so a cover bitmap that arrives later sits behind the
        // visible video area.
        showVideo(true);
        String videoPlayUrl = adConfig.videoUrl;
        FNVideoPlayerStandard player = (FNVideoPlayerStandard) playerHolder.player;
        if (player != null) {
            boolean initPlayerState = true;
            // An empty video URL goes through the player's callback with code 50201, which reaches
            // errorListener and closes the activity.
            if (TextUtils.isEmpty(videoPlayUrl)) {
                VideoCallback cb = player.videoCallback;
                if (cb != null) {
                    cb.onError(50201, "Material address error",  " video url empty error");
                }
            } else {
                // Holds the title that is later written to the player's title view. It starts as
                // an empty string, so the title stays blank.
                Object[] objects = {""};
                boolean ready = true;
                // Only when this player is already PlayerManager's listener does the time check
                // decide whether setup runs. When setup is skipped, the title and back-button
                // setup below is skipped too.
                if (PlayerManager.getInstance().listener == player) {
                    if (System.currentTimeMillis() - 0 < 2000) {
                        ready = false;
                    }
                }
                if (ready) {
                    // states: 0 normal, 2 playing, 5 paused, 6 completed, 7 error
                    player.currentState = 0;
                    player.url = videoPlayUrl;
                    player.objects = objects;
                    player.setStateAndUi(0);
                    if (player.currentState == 0 || player.currentState == 7) {
                        player.startVideo();
                    } else if (player.currentState == 2) {
                        // Pauses the shared media player and moves to state 5. The user-action
                        // listener hears of it only if this player owns PlayerManager.
                        Log.d("JieCaoVideoPlayer", "pauseVideo [" + player.hashCode() + "] ");
                        PlayerManager.getInstance().mediaPlayer.pause();
                        player.setStateAndUi(5);
                        if (BaseVideoPlayer.userActionListener != null && PlayerManager.getInstance().listener == player) {
                            BaseVideoPlayer.userActionListener.onClickPause(player.url, player.objects);
                        }
                    } else if (player.currentState == 5) {
                        // Resumes from state 5. The listener is told before the media player
                        // starts, and the state then moves to 2.
                        if (BaseVideoPlayer.userActionListener != null && PlayerManager.getInstance().listener == player) {
                            BaseVideoPlayer.userActionListener.onClickResume(player.url, player.objects);
                        }
                        PlayerManager.getInstance().mediaPlayer.start();
                        player.setStateAndUi(2);
                    } else if (player.currentState == 6) {
                        player.startVideo();
                    }
                } else {
                    initPlayerState = false;
                }
                if (initPlayerState) {
                    // objects[0] is the empty string set above. The back button is hidden because
                    // this screen has no in-player back action.
                    player.titleView.setText(objects[0].toString());
                    player.backButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The cover and the video area are kept mutually exclusive: exactly one of them is visible
     * after any call.
     */
    public final void showVideo(boolean show) {
        if (show) {
            coverView.setVisibility(View.GONE);
            videoArea.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            videoArea.setVisibility(View.GONE);
        }
    }

    /**
     * All videos are released only when this player is PlayerManager's listener and the time check
     * passes. The WebView is destroyed before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        if (playerHolder != null) {
            VideoPlayer player = playerHolder.player;
            if (player != null) {
                boolean shouldRelease = false;
                FNVideoPlayerStandard local = (FNVideoPlayerStandard) player;
                if (PlayerManager.getInstance().listener == local) {
                    if (System.currentTimeMillis() - 0 > 2000) {
                        shouldRelease = true;
                    }
                }
                if (shouldRelease) {
                    Log.i("JieCaoVideoPlayer", "release [" + local.hashCode() + "]");
                    BaseVideoPlayer.releaseAllVideos();
                }
            }
        }
        if (null != webView) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is dropped while the activity is in the background; onResume adds it
        // back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (playerHolder != null) {
            VideoPlayer player = playerHolder.player;
            if (player != null) {
                FNVideoPlayerStandard local = (FNVideoPlayerStandard) player;
                // Completed (6) and errored (7) playback is left alone, and anything else is
                // paused to state 5 so onResume can restart it. Any exception from the pause is
                // swallowed, so leaving the screen cannot crash it.
                if (local.currentState != 6
                        && local.currentState != 7) {
                    try {
                        PlayerManager.getInstance().mediaPlayer.pause();
                        local.setStateAndUi(5);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above API 21, the system bars are hidden with sticky immersive flags and a transparent
        // status bar. Older versions only get a translucent status bar.
        if (Build.VERSION.SDK_INT > 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    //hide statusBar and bottom NavigationBar  导航栏隐藏  防止凌动操作ui
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (playerHolder != null) {
            VideoPlayer player = playerHolder.player;
            if (player != null) {
                FNVideoPlayerStandard local = (FNVideoPlayerStandard) player;
                // Only state 5 is resumed, which covers both a pause from onPause and one from the
                // toggle in initView.
                if (local.currentState == 5) {
                    PlayerManager.getInstance().mediaPlayer.start();
                    local.setStateAndUi(2);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // With a non-empty video URL nothing happens here. Otherwise the error is reported with
        // code 50200 and the activity finishes before playback is attempted.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.videoUrl)) {
        } else {
            if (null != sAdEventSink) {
                sAdEventSink.reportVideoError(adConfig.requestId, adConfig.orderId, adConfig.thAppId, adConfig.thAdsId, 50200, "视频加载失败,请稍后重试");
            }
            finish();
        }
    }

    /**
     * Runs under the activity's lock, shared with initView's reset and onProgress. It returns
     * early when the loader has been cleared by closeActivity or the config is null. A forced call
     * also returns when the config is UN_FORCE; content taps pass false, so they never hit that
     * case.
     */
    public static void openAd(FnVideoActivity activity, boolean isForce) {
        synchronized (activity) {
            if (activity.adLoader == null || activity.adConfig == null || (isForce && activity.adConfig.force.equals(AdConfig.ForceType.UN_FORCE))) {
                return;
            }
            activity.adLoader.videoParam = activity.adConfig;
            // Quick-app ads build the WebView lazily. The first call loads the landing page, and
            // later calls relaunch the last fast-app URL the page navigated to. If no such URL was
            // captured, a later call does nothing.
            if (activity.adConfig.interactionType == AdConfig.InteractionType.QUICK_APP) {
                if (activity.webView == null) {
                    activity.initWebView();
                }
                // getUrl is empty until the first load, which marks this as the first call for
                // this WebView.
                if (TextUtils.isEmpty(activity.webView.getUrl())) {
                    activity.webView.loadUrl(activity.adConfig.landingPage);
                } else if (!TextUtils.isEmpty(activity.currentUrl) && ReportHelper.isFastAppUrl(activity.currentUrl)) {
                    activity.adLoader.launchWakeUpByUrl(activity, activity.actionListener, activity.currentUrl);
                }
            } else if (activity.adConfig.interactionType == AdConfig.InteractionType.DOWN_LOAD) {
                // Download ads run VideoLoadingServiceStarter on the UI thread with this activity.
                activity.runOnUiThread(new VideoLoadingServiceStarter(activity));
            } else if (activity.adConfig.interactionType == AdConfig.InteractionType.WX_MINI) {
                // The mini-program path needs both the app id and the ads id. It builds a JSON
                // request with the landing page as the path, or "/" when that is empty, the ads id
                // and miniType. The result goes to a WxMiniCallback for this activity.
                if (!TextUtils.isEmpty(activity.adConfig.thAppId) && !TextUtils.isEmpty(activity.adConfig.thAdsId)) {
                    try {
                        FnWeChatApi.getInstance(activity, activity.adConfig.thAppId);
                        JSONObject object = new JSONObject();
                        String path = "/";
                        if (!TextUtils.isEmpty(activity.adConfig.landingPage)) {
                            path = activity.adConfig.landingPage;
                        }
                        object.put("url", path);
                        object.put("wx_mini_id", activity.adConfig.thAdsId);
                        if (activity.adConfig.interactionType == AdConfig.InteractionType.WX_MINI) {
                            object.put("type", activity.adConfig.miniType);
                        } else {
                            object.put("type", 0);
                        }
                        FnWeChatApi.openMini(object, new WxMiniCallback(activity));

                    } catch (
                            JSONException e) {
                        // A JSON failure is only logged, and no launch is attempted.
                        e.printStackTrace();
                    }

                } else {
                    Log.e("wx-mini", "appid or wx-mini-id is null");
                }
            } else {
                // All other interaction types use the loader's default wake-up launch with
                // actionListener.
                activity.adLoader.launchWakeUp(activity, activity.actionListener);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up back events are consumed while finishing is false, so back does not
        // close the ad; other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return !finishing;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker started in onShowFileChooser. parseResult covers a
        // single pick, and a multi-select result carried in ClipData replaces it with every
        // selected URI.
        if (requestCode == 0 && fileChooserCallback != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (resultCode == RESULT_OK && data != null && data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                results = new Uri[count];
                for (int i = 0; i < count; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            }
            // The callback is answered and then cleared, so a later chooser request is not
            // mistaken for a pending one.
            fileChooserCallback.onReceiveValue(results);
            fileChooserCallback = null;
        }
    }

    /**
     * True only when the origin has the landing page's scheme and host, compared without case.
     * Port and path are ignored, so any page on that host matches; a null origin, config or
     * landing page gives false.
     */
    private boolean isAdPageOrigin(Uri origin) {
        if (origin == null || adConfig == null || TextUtils.isEmpty(adConfig.landingPage)) {
            return false;
        }
        Uri expected = Uri.parse(adConfig.landingPage);
        return expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(origin.getScheme())
                && expected.getHost() != null && expected.getHost().equalsIgnoreCase(origin.getHost());
    }

    /**
     * Binds the WebView already in the layout and turns on JavaScript, wide viewport, zoom without
     * on-screen controls, file access and script-opened windows. LOAD_CACHE_ELSE_NETWORK serves a
     * cached copy whenever one exists, even a stale one.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebView cWebView = findViewById(R.id.webView);
        webView = cWebView;
        WebSettings mWebSettings = cWebView.getSettings();
        cWebView.requestFocusFromTouch();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);//是否支持viewport属性，默认值 false | 是否使用相关的wide viewport，这里必须为ture 否则视频全屏会显示不完整
        mWebSettings.setLoadWithOverviewMode(true);//|  缩放比例 1
        mWebSettings.setSupportZoom(true);//是否支持缩放，这里看个人需求
        mWebSettings.setBuiltInZoomControls(true);//|   设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebSettings.setDisplayZoomControls(false);//|    隐藏原生的缩放控件
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//|    支持内容重新布局 一共四种方式 默认的是NARROW_COLUMNS
        mWebSettings.supportMultipleWindows();
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用本地缓存
        mWebSettings.setAllowFileAccess(true);//|   设置可以访问文件
        mWebSettings.setNeedInitialFocus(true);//|    当webview调用requestFocus时为webview设置节点
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//|   支持通过JS打开新窗口
        mWebSettings.setLoadsImagesAutomatically(true);//|    支持自动加载图片
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        cWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                /**
                 * 网页开始加载的时候调用
                 **/
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages never show.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                /**
                 * 网页加载结束的时候调用
                 **/
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (ReportHelper.isFastAppUrl(url)) {
                    currentUrl = url;
                    adLoader.launchWakeUpByUrl(FnVideoActivity.this, actionListener, request.getUrl().toString());
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ReportHelper.isFastAppUrl(url)) {
                    currentUrl = url;
                    adLoader.launchWakeUpByUrl(FnVideoActivity.this, actionListener, url);
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                /**
                 * 加载错误的时候会调用
                 **/
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        cWebView.setWebChromeClient(new WebChromeClient() {

            //配置权限（同样在WebChromeClient中实现）
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Camera or microphone style requests are granted only to pages on the landing
                // page's scheme and host, and denied for any other origin.
                if (isAdPageOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is checked but the result is discarded, so titles have no effect.
                TextUtils.isEmpty(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A request still pending is answered with null first, so the WebView is not left
                // waiting on the old callback before the new one replaces it.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
                fileChooserCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The picker offers images only. Multi-select is allowed when the page's input
                // asks for it, and returning true tells the WebView that this activity delivers
                // the result.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (null != fileChooserParams) {
                    if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                }
                startActivityForResult(intent, 0);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without showing any UI, so page script continues
                // right away.
                result.confirm();
                return true;
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.d("JY", "onShowCustomView");
                super.onShowCustomView(view, callback);
                Log.i("json", "onShowCustomView");
                // When the full-screen view is a FrameLayout whose focused child is a VideoView,
                // that VideoView is given a fixed URI and started.
                if (view instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    if (frameLayout.getFocusedChild() instanceof VideoView) {
                        Log.i("json", "hello world");
                        VideoView videoView = (VideoView) frameLayout.getFocusedChild();
                        videoView.setVideoURI(Uri.parse("https://www.baidu.com"));
                        videoView.start();
                    }
                }
            }
        });
    }
}
