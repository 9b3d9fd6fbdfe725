/*
 * A video view that plays through PlayerManager's single shared media player: starting one view
 * resets whichever view was playing before, gives this view a fresh TextureView and asks the
 * manager's handler to prepare the url. Everything sent to the player goes as handler messages: 0
 * prepares a data source, 1 passes or clears the drawing surface, and 2 is sent on release.
 * setStateAndUi is the one place where state changes, and it starts or stops a 300 ms timer that
 * reports progress on the UI thread.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dormelor.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A video view driven by PlayerManager's one MediaPlayer: the subclass's layout with a
 * "surface_container" for the picture and a "control_layout" for its controls. States: 0 normal,
 * 1 preparing, 2 playing, 3 buffering, 5 paused, 6 complete, 7 error.
 */
public abstract class BaseVideoPlayer extends FrameLayout implements PlayerManager.PlayerListener, VideoPlayer,
        View.OnTouchListener, TextureView.SurfaceTextureListener {
    public static int stateBeforeBuffering;
    public static DebugLogger userActionListener;

    /**
     * Starts at -1, which matches none of the listed states, so the progress tick and every state
     * test stay inactive until the first setStateAndUi call.
     */
    public int currentState = -1;
    public String url = "";
    public Object[] objects;
    public ViewGroup controlLayout;
    public ViewGroup surfaceContainer;
    public AudioManager audioManager;
    public AspectRatioTextureView textureView;
    private Timer progressTimer;

    public BaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * Runs from the constructor, before any subclass field initializers, so getLayoutId must
     * return a constant and not read subclass instance fields.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        surfaceContainer = findViewById(R.id.surface_container);
        controlLayout = findViewById(R.id.control_layout);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setOnTouchListener(this);
    }

    public static void setJcBuriedPoint(DebugLogger logger) {
        userActionListener = logger;
    }

    /** Stops whatever video is playing and frees the media player. */
    public static void releaseAllVideos() {
        // The current view is set to state 0 first, which stops its timer and calls reset, and
        // only then is the player released.
        PlayerManager manager = PlayerManager.getInstance();
        if (manager.listener instanceof BaseVideoPlayer) {
            ((BaseVideoPlayer) manager.listener).setStateAndUi(0);
        }
        manager.listener = null;
        manager.handler.sendEmptyMessage(2);
    }

    /**
     * State 2 starts the timer; states 0, 5, 6 and 7 stop it; states 1 and 3 leave it as it is, so
     * a playing view keeps ticking while buffering.
     */
    public void setStateAndUi(int state) {
        currentState = state;
        if (state == 2) {
            startProgressTimer();
        } else if (state == 0 || state == 5 || state == 6 || state == 7) {
            cancelProgressTimer();
        }
        if (state == 0 || state == 7) {
            reset();
        }
    }

    /** Makes this the playing view and prepares its url; playback starts once prepared. */
    public void startVideo() {
        // Only one view can hold the player: a different view that is playing is dropped to state
        // 0 before this view takes over as listener.
        PlayerManager manager = PlayerManager.getInstance();
        if (manager.listener instanceof BaseVideoPlayer && manager.listener != this) {
            ((BaseVideoPlayer) manager.listener).setStateAndUi(0);
        }
        manager.listener = this;
        // Each start builds a new TextureView; its surface reaches the player later, through
        // onSurfaceTextureAvailable, not in this method.
        if (surfaceContainer != null) {
            surfaceContainer.removeAllViews();
            textureView = new AspectRatioTextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            surfaceContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setStateAndUi(1);
        // The url goes to the handler as message 0, wrapped in a DataSource built with null and
        // false for its other two arguments.
        Message message = manager.handler.obtainMessage(0, manager.new DataSource(url, null, false));
        manager.handler.sendMessage(message);
    }

    public void onPlayerStart() {
    }

    /** The media player reached the end. */
    public void onPlayerStop() {
        setStateAndUi(6);
        onComplete();
    }

    public void onInfo() {
    }

    public void onComplete() {
    }

    public void onPlayError() {
    }

    public void onProgress(int progress, int secProgress, int currentTime, int duration) {
    }

    public void reset() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private void startProgressTimer() {
        // Cancels any older timer first, so a repeated state-2 call never leaves two timers
        // running.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the work is posted to the view's
                // UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked again because a tick that was already posted can
                        // run after the state has left playing or buffering.
                        if (currentState != 2 && currentState != 3) return;
                        // If the player is not in a state where it can report its position, it
                        // throws IllegalStateException and that tick is silently skipped.
                        try {
                            int position = PlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                            int duration = PlayerManager.getInstance().mediaPlayer.getDuration();
                            // A percentage; for example position 15000 and duration 60000 give 25,
                            // and a duration of 0 or less gives 0 instead of dividing by zero.
                            int progress = duration > 0 ? position * 100 / duration : 0;
                            onProgress(progress, 0, position, duration);
                        } catch (IllegalStateException ignored) {
                        }
                    }
                });
            }
        }, 0, 300);
    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PlayerManager manager = PlayerManager.getInstance();
        // Wraps the new SurfaceTexture in a Surface and sends it to the player as message 1.
        manager.handler.sendMessage(manager.handler.obtainMessage(1, new Surface(surface)));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PlayerManager manager = PlayerManager.getInstance();
        // Sends message 1 with null so the player stops drawing to the surface that is going away;
        // returning true lets the TextureView release the SurfaceTexture itself.
        manager.handler.sendMessage(manager.handler.obtainMessage(1, null));
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
