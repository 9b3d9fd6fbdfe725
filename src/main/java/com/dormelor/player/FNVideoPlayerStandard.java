package com.dormelor.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.library.VideoCallback;
import com.dormelor.sdk.library.BaseVideoPlayer;
import com.dormelor.sdk.library.DebugLogger;
import com.dormelor.sdk.library.VideoPlayer;
import com.dormelor.sdk.library.ViewProgressTask;

import java.util.Timer;

public class FNVideoPlayerStandard extends BaseVideoPlayer implements VideoPlayer {
    public static Timer progressTimer;
    public ProgressBar bottomProgressBar;
    public ImageView backButton;
    public TextView titleView;
    public ImageView thumbView; // 播放 View 的遮罩层
    public ImageView coverView; // 播放 View 的封面
    public ProgressBar loadingBar;
    public boolean startReported = false;
    public boolean readyReported = false;
    public boolean completeReported = false;
    public VideoCallback videoCallback;

    @Override
    public void onProgress(int progress, int secProgress, int currentTime, int duration) {
        super.onProgress(progress, secProgress, currentTime, duration);
        // Zero readings are skipped, so a report of 0 never pulls the bar back down. Only reset()
        // clears the bar.
        if (progress != 0) bottomProgressBar.setProgress(progress);
        if (secProgress != 0) bottomProgressBar.setSecondaryProgress(secProgress);
        if(videoCallback != null){
            long remainTime = duration - currentTime;
            // The value sent is the time left plus 1000, with a floor of 1000. For example,
            // duration 15000 and currentTime 14500 give 1500. Once currentTime reaches the
            // duration, the value stays at 1000.
            remainTime = remainTime + 1000 <= 1000 ? 1000 : remainTime + 1000;
            ((VideoCallback)videoCallback).onProgress(duration, remainTime);
        }
    }

    @Override
    public void onComplete(){
       // completeReported makes onClick fire at most once for each player instance. Nothing in
       // this class clears the flag.
       if(videoCallback != null && !completeReported){
            completeReported = true;
            ((VideoCallback)videoCallback).onClick();
        }
    }

    public boolean isMuted() {
        // A stream volume of 0 counts as muted. This holds whether the volume reached 0 through
        // setVolumeMute or the user.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // update the views for the current player state
        switch (this.currentState) {
            case 0:
                controlLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(VISIBLE);
                thumbView.setVisibility(VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                break;

            case 1:
                controlLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(VISIBLE);
                thumbView.setVisibility(INVISIBLE);
                coverView.setVisibility(View.VISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                cancelTimer();
                // progressTimer is static, so all player instances share it. Cancelling first
                // leaves at most one ViewProgressTask pending, which runs 2500 later.
                progressTimer = new Timer();
                progressTimer.schedule(new ViewProgressTask(this), 2500L);
                // startReported limits onPlay to the first time this state is entered.
                if(videoCallback != null && !startReported){
                    startReported = true;
                    ((VideoCallback)videoCallback).onPlay();
                }
                break;

            case 2:
                controlLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(INVISIBLE);
                thumbView.setVisibility(INVISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                cancelTimer();
                progressTimer = new Timer();
                progressTimer.schedule(new ViewProgressTask(this), 2500L);
                // readyReported limits onReady to the first time this state is entered, even after
                // later buffering or pausing.
                if(videoCallback != null && !readyReported){
                    readyReported = true;
                    ((VideoCallback)videoCallback).onReady();
                }
                break;

            case 3:
                controlLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(VISIBLE);
                thumbView.setVisibility(INVISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                break;

            case 5:
                controlLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(INVISIBLE);
                thumbView.setVisibility(INVISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                cancelTimer();
                break;

            case 6:
                controlLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(INVISIBLE);
                thumbView.setVisibility(VISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                cancelTimer();
                // The bar is forced to full because the last progress report may stop short of
                // 100.
                bottomProgressBar.setProgress(100);
                // Unlike start and ready, these callbacks have no once-only flag. They fire every
                // time state 6 is entered.
                if(videoCallback != null){
                    VideoCallback activityCallback = (VideoCallback)videoCallback;
                    activityCallback.onComplete();
                    //展示关闭按钮
                    activityCallback.onClose();
                }
                break;

            case 7:
                controlLayout.setVisibility(INVISIBLE);
                loadingBar.setVisibility(INVISIBLE);
                thumbView.setVisibility(INVISIBLE);
                coverView.setVisibility(View.VISIBLE);
                bottomProgressBar.setVisibility(INVISIBLE);
                if(videoCallback != null){
                    ((VideoCallback)videoCallback).onError(50201, "Material address error", " video url empty error");
                }
                break;
        }
    }

    @Override
    public void setVolumeMute(boolean mute) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    public FNVideoPlayerStandard(Context context) {
        super(context);
    }

    public FNVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setJcBuriedPointStandard(DebugLogger jcBuriedPointStandard) {
        BaseVideoPlayer.setJcBuriedPoint(jcBuriedPointStandard);
    }
    @Override
    public void init(Context context) {
        super.init(context);

        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        thumbView = (ImageView) findViewById(R.id.thumb);
        coverView = (ImageView) findViewById(R.id.cover);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    public void onPlayError() {
        if(videoCallback != null){
            ((VideoCallback)videoCallback).onError(50202, "play error", "play error");
        }
    }


    @Override
    public void reset() {
        super.reset();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fn_layout_standard;
    }

    @Override
    public View getView() {
        return this;
    }


    /**
     * This clears the static timer shared by every instance, including one scheduled by another
     * player.
     */
    public final void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to other listeners after the base class has handled it.
        super.onTouch(v, event);
        return false;
    }
}
