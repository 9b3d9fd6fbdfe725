package com.hrb.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the MiniMusicView library: a FrameLayout that holds the controls the app adds to
 * it and plays one audio URL with Android's MediaPlayer, reporting the player's state, the
 * position once a second, and a headset being pulled out.
 */
public class MiniMusicView extends FrameLayout {

    public interface OnMusicStateListener {
        void onPrepared(int duration);

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onMusicPlayComplete();

        void onSeekComplete();

        void onProgressUpdate(int duration, int currentPos);

        /** Not every listener cares about the headset, so this one need not be implemented. */
        default void onHeadsetPullOut() {
        }
    }

    private MediaPlayer player;
    private OnMusicStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying() && listener != null) {
                listener.onProgressUpdate(player.getDuration(), player.getCurrentPosition());
            }
            handler.postDelayed(this, 1000);
        }
    };
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) listener.onHeadsetPullOut();
        }
    };
    private boolean receiverRegistered = false;

    public MiniMusicView(Context context) {
        super(context);
    }

    public MiniMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMusicStateListener(OnMusicStateListener listener) {
        this.listener = listener;
    }

    /** Stops what plays now and starts the given URL once it is prepared. */
    public void startPlayMusic(String url) {
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) listener.onPrepared(p.getDuration());
            handler.removeCallbacks(progressUpdate);
            handler.post(progressUpdate);
        });
        mp.setOnCompletionListener(p -> {
            handler.removeCallbacks(progressUpdate);
            if (listener != null) listener.onMusicPlayComplete();
        });
        mp.setOnSeekCompleteListener(p -> {
            if (listener != null) listener.onSeekComplete();
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (listener != null) listener.onInfo(what, extra);
            return false;
        });
        mp.setOnErrorListener((p, what, extra) -> {
            handler.removeCallbacks(progressUpdate);
            if (listener != null) listener.onError(what, extra);
            return true;
        });
        if (!receiverRegistered) {
            getContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            receiverRegistered = true;
        }
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pausePlayMusic() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resumePlayMusic() {
        if (player != null && !player.isPlaying()) player.start();
    }

    public void stopPlayMusic() {
        handler.removeCallbacks(progressUpdate);
        if (player != null && player.isPlaying()) player.stop();
    }

    public void seekToMusic(int position) {
        if (player != null) player.seekTo(position);
    }

    /** Frees the player; a later startPlayMusic makes a new one. */
    public void release() {
        handler.removeCallbacks(progressUpdate);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onDestroy() {
        release();
        listener = null;
    }

    /** Playback runs in this view, not in a service: this ends the headset watch. */
    public void releaseService() {
        if (receiverRegistered) {
            getContext().unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }
}
