/*
 * Wraps an ad manager for rewarded video. The Builder collects settings, requestRewardVideo
 * creates an AdViewVideoManager and registers activity lifecycle callbacks, show plays a loaded
 * ad, and destroy releases both. The manager reports events to an inner listener, which forwards
 * them to the caller's listener and can add a skip button. The lifecycle callback stores each
 * activity created after the request in the shared activity field, and onAdShow uses it to find
 * the content view that hosts the button. The skipped flag is set by a button click and reset on
 * each show, and it keeps onAdClose from reaching the caller after a skip.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.yd.base.interfaces.AdViewVideoCheckListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class YdVideo {

    private boolean mute = false;
    private AdViewVideoCheckListener checkListener;
    private AdViewVideoListener videoListener;
    private int adType;
    private boolean isExpress;
    private String key;
    private int maxTimeoutSeconds;

    /**
     * Null until an activity is created after requestRewardVideo has registered the callbacks.
     */
    private Activity activity;
    private boolean skipEnabled;
    private int skipDelayMillisecond;
    /**
     * True after the skip button was clicked during the current show; onAdShow clears it and
     * onAdClose checks it.
     */
    private boolean skipped;
    /**
     * Skip button of the latest show, kept so reward and skip events can hide it.
     */
    private View skipView;
    private Application application;
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * Held weakly; registerActivityCallbacks casts its referent to Activity.
     */
    private WeakReference<Context> contextRef;
    private AdViewVideoManager videoManager;

    /**
     * Called by Builder.build. A skipDelayMillisecond of zero or less is replaced by 5000 when an
     * ad first shows.
     */
    public YdVideo(WeakReference<Context> contextRef, String key, int maxTimeoutSeconds, boolean skipEnabled, int skipDelayMillisecond, boolean isExpress, boolean mute, AdViewVideoListener videoListener, AdViewVideoCheckListener checkListener) {
        this.contextRef = contextRef;
        this.key = key;
        this.maxTimeoutSeconds = maxTimeoutSeconds;
        this.videoListener = videoListener;
        this.checkListener = checkListener;
        this.skipEnabled = skipEnabled;
        this.skipDelayMillisecond = skipDelayMillisecond;
        this.skipped = false;
        this.isExpress = isExpress;
        this.mute = mute;
    }

    /**
     * Defaults are express on, mute off, skip off, and a timeout and skip delay of 0. setUserId,
     * setVuid, setNickname and setChannelId do not store into the built object. They write static
     * CommonUtil state as soon as they run, so the value is shared by every instance.
     */
    public static class Builder {

        private String key;
        private int maxTimeoutSeconds;

        private boolean skipEnabled;
        private int skipDelayMillisecond;
        private boolean isExpress = true;
        private boolean mute = false;

        private AdViewVideoListener videoListener;
        private AdViewVideoCheckListener checkListener;

        private WeakReference<Context> contextRef;

        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setIsExpress(boolean isExpress) {
            this.isExpress = isExpress;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setSkipDelayMillisecond(int millisecond) {
            this.skipDelayMillisecond = millisecond;
            return this;
        }

        public Builder setSkipEnabled(boolean skipEnabled) {
            this.skipEnabled = skipEnabled;
            return this;
        }

        /**
         * Same effect as setVuid, since both store the value through CommonUtil.setVuid.
         */
        public Builder setUserId(String userId) {
            CommonUtil.setVuid(userId);
            return this;
        }

        public Builder setVuid(String vuid) {
            CommonUtil.setVuid(vuid);
            return this;
        }

        /**
         * A null or empty value leaves the earlier global value in place; setChannelId follows the
         * same rule.
         */
        public Builder setNickname(String nickname) {
            if (!TextUtils.isEmpty(nickname)) {
                CommonUtil.nickname = nickname;
            }
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setVideoListener(AdViewVideoListener listener) {
            this.videoListener = listener;
            return this;
        }

        public Builder setAdViewVideoCheckListener(AdViewVideoCheckListener checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public Builder setMute(boolean isMute) {
            this.mute = isMute;
            return this;
        }

        public YdVideo build() {
            YdVideo video = new YdVideo(contextRef, key, maxTimeoutSeconds, skipEnabled, skipDelayMillisecond, isExpress, mute, videoListener, checkListener);
            return video;
        }
    }

    /**
     * Sits between the manager and the caller's listener, and each callback checks videoListener
     * for null before forwarding.
     */
    private class YdVideoVideoListener implements AdViewVideoListener {

        @Override
        public void onAdShow() {
            // Reset on each show so that a skip in an earlier show does not swallow this show's
            // close event.
            skipped = false;
            if (skipEnabled) {
                View content = null;
                // With no recorded activity, content stays null, the instanceof test fails, and no
                // skip button is added.
                if (activity != null) {
                    content = activity.findViewById(android.R.id.content);
                }
                if (content instanceof ViewGroup) {
                    final View root = content;
                    // If buildSkipView returns null, the show goes on without a button.
                    skipView = ViewUtils.buildSkipView(activity);
                    if (skipView != null) {
                        skipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // The caller hears onSkipVideo here, and the flag then blocks the
                                // later onAdClose; the recorded activity is finished afterwards.
                                if (videoListener != null) {
                                    skipped = true;
                                    videoListener.onSkipVideo();
                                }
                                if (activity != null) {
                                    activity.finish();
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        // A delay of 0 or less becomes 5000 ms. For example, the builder default
                        // of 0 shows the button 5 seconds after onAdShow, and the field keeps 5000
                        // for later shows.
                        if (skipDelayMillisecond <= 0) {
                            skipDelayMillisecond = 5000;
                        }
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A view can have only one parent, so the button is detached from
                                // any earlier parent first; addView would otherwise throw
                                // IllegalStateException.
                                if (skipView.getParent() != null) {
                                    ((ViewGroup) skipView.getParent()).removeView(skipView);
                                }
                                ((ViewGroup) root).addView(skipView);
                            }
                        }, skipDelayMillisecond);
                    }
                }
            }
            // Forwarded after the button is scheduled, whether or not a button was built.
            if (videoListener != null) {
                videoListener.onAdShow();
            }
        }

        @Override
        public void onVideoPrepared() {
            if (videoListener != null) {
                videoListener.onVideoPrepared();
            }
        }

        @Override
        public void onAdClick(String landingUrl) {
            if (videoListener != null) {
                videoListener.onAdClick(landingUrl);
            }
        }

        @Override
        public void onVideoReward(double amount) {
            // The button is hidden, not removed. If the posted runnable adds it later, it stays
            // GONE.
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
            }
            if (videoListener != null) {
                videoListener.onVideoReward(amount);
            }
        }

        @Override
        public void onVideoCompleted() {
            if (videoListener != null) {
                videoListener.onVideoCompleted();
            }
        }

        @Override
        public void onSkipVideo() {
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
            }
            if (videoListener != null) {
                videoListener.onSkipVideo();
            }
        }

        @Override
        public void onAdClose() {
            // Suppressed after a skip-button click, because the caller already received
            // onSkipVideo.
            if (videoListener != null && !skipped) {
                videoListener.onAdClose();
            }
        }

        @Override
        public void onAdFailed(YdError error) {
            if (videoListener != null) {
                videoListener.onAdFailed(error);
            }
        }
    }

    /**
     * Works before any request, because both steps skip null state.
     */
    public void destroy() {
        if (videoManager != null) {
            videoManager.destroy();
        }
        unregisterActivityCallbacks();
    }

    private void unregisterActivityCallbacks() {
        if (application != null && activityCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
        application = null;
        activityCallbacks = null;
    }

    /**
     * False until requestRewardVideo has created a manager, including when the request returned
     * early at the network check.
     */
    public boolean isReady() {
        if (videoManager != null) {
            return videoManager.isReady();
        }
        return false;
    }

    public void requestRewardVideo() {
        try {
            // A network type of "0" fails the request at once with YdError code 0, without
            // creating a manager or registering callbacks.
            if ("0".equals(DeviceUtil.getNetworkType())) {
                this.videoListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            videoManager = new AdViewVideoManager();
            // The manager reports to a new YdVideoVideoListener rather than to the caller's
            // listener, so the skip handling runs first.
            videoManager.requestAd(contextRef, key, adType, isExpress, maxTimeoutSeconds, mute, new YdVideoVideoListener(), checkListener);
            registerActivityCallbacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (videoManager != null) {
            videoManager.show();
        }
    }

    /**
     * The context must be an Activity, or the cast fails and the exception is swallowed in
     * requestRewardVideo. Each request replaces the callback of the previous one, and destroy
     * unregisters it.
     */
    private void registerActivityCallbacks() {
        // The Application is read before unregistering, so a failed cast leaves the earlier
        // registration in place.
        Application app = ((Activity) contextRef.get()).getApplication();
        // Drops the previous request's callback so only one stays registered.
        unregisterActivityCallbacks();
        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Records each activity created while the callback is registered; the last one
                // becomes the host for the skip button.
                YdVideo.this.activity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // Kept so that unregisterActivityCallbacks can undo the registration on the same
        // Application.
        application = app;
        app.registerActivityLifecycleCallbacks(activityCallbacks);
    }
}
