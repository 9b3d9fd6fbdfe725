package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * Stand-in for GSYVideoPlayer's standard player (not served): playback, controls, title, back and
 * fullscreen buttons are Jiaozi's JzvdStd; this adds the GSY calls the app makes.
 */
public class StandardGSYVideoPlayer extends JzvdStd {
    private View thumbImageView;
    private boolean needOrientationUtils = true;
    private boolean pausedByLifecycle;
    private int bufferProgress;
    private GSYVideoProgressListener progressListener;
    private VideoAllCallBack videoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** cacheWithPlay is not used: the stand-in plays straight from the url. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        setUp(url, cacheWithPlay, null, null, title);
    }

    /**
     * cachePath is ignored as well, and the url always plays directly, while in GSYVideoPlayer it
     * picks the cache folder when caching is on.
     */
    public void setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        JZDataSource source = new JZDataSource(url, title);
        if (mapHeadData != null) source.headerMap.putAll(mapHeadData);
        setUp(source, SCREEN_NORMAL);
    }

    /** A view shown over the player until playback starts, in the poster's place. */
    public void setThumbImageView(View view) {
        ViewGroup parent = (ViewGroup) posterImageView.getParent();
        if (thumbImageView != null) parent.removeView(thumbImageView);
        thumbImageView = view;
        parent.addView(view, parent.indexOfChild(posterImageView) + 1, posterImageView.getLayoutParams());
        view.setVisibility(posterImageView.getVisibility());
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        if (thumbImageView != null) thumbImageView.setVisibility(posterImg);
    }

    /** Touch gestures (seek, volume, brightness) on the video on or off. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        textureViewContainer.setOnTouchListener(isTouchWiget ? this : null);
    }

    public void setNeedOrientationUtils(boolean needOrientationUtils) {
        this.needOrientationUtils = needOrientationUtils;
    }

    public boolean isNeedOrientationUtils() {
        return needOrientationUtils;
    }

    public void startPlayLogic() {
        startVideo();
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING && mediaInterface != null) {
            mediaInterface.pause();
            onStatePause();
            pausedByLifecycle = true;
        }
    }

    /** Resumes only a playback that onVideoPause paused. */
    public void onVideoResume() {
        if (pausedByLifecycle && state == STATE_PAUSE && mediaInterface != null) {
            mediaInterface.start();
            onStatePlaying();
        }
        pausedByLifecycle = false;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        this.bufferProgress = bufferProgress;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (progressListener != null) progressListener.onProgress(progress, bufferProgress, position, duration);
    }

    /**
     * The callback is only stored and never called here, whereas GSYVideoPlayer calls it on player
     * events such as prepared and completion.
     */
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }
}
