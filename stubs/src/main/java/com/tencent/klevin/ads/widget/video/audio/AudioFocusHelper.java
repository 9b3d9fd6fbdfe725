package com.tencent.klevin.ads.widget.video.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Stand-in for the Klevin ad SDK's audio focus helper: asks AudioManager for focus and turns its
 * answers into the callback's requests (a loss set to VOLUME_OFF mutes, regaining focus restores).
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final FocusCallback callback;
    private int focusGain = AudioManager.AUDIOFOCUS_GAIN;
    private int streamType = AudioManager.STREAM_MUSIC;
    private VolumeMode lossMode;
    private VolumeMode transientLossMode;
    private VolumeMode duckMode;
    private MediaPlayer player;

    public AudioFocusHelper(Context context, FocusCallback callback) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    public void setFocusGain(int focusGain) {
        this.focusGain = focusGain;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setLossVolumeMode(VolumeMode mode) {
        lossMode = mode;
    }

    public void setTransientLossVolumeMode(VolumeMode mode) {
        transientLossMode = mode;
    }

    public void setDuckVolumeMode(VolumeMode mode) {
        duckMode = mode;
    }

    public void attachPlayer(MediaPlayer player) {
        this.player = player;
    }

    @SuppressWarnings("deprecation")
    public void requestFocus(boolean notify) {
        int result = audioManager.requestAudioFocus(this, streamType, focusGain);
        if (!notify) {
            return;
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            callback.onFocusRequestGranted();
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
            callback.onFocusGainDelayed();
        } else {
            callback.onFocusRequestFailed();
        }
    }

    @SuppressWarnings("deprecation")
    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int change) {
        switch (change) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onVolumeRestored();
                callback.onResumeRequested();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                react(lossMode);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                react(transientLossMode);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (duckMode == VolumeMode.VOLUME_OFF) {
                    callback.onMuteRequested();
                } else {
                    callback.onDuck();
                }
                break;
            default:
                break;
        }
    }

    private void react(VolumeMode mode) {
        if (mode == VolumeMode.VOLUME_OFF) {
            callback.onMuteRequested();
        } else {
            callback.onPauseRequested();
        }
    }

    /** What the player is asked to do. */
    public interface FocusCallback {
        void onPauseRequested();

        void onResumeRequested();

        void onDuck();

        void onMuteRequested();

        void onVolumeRestored();

        void onFocusRequestGranted();

        void onFocusRequestFailed();

        void onFocusGainDelayed();
    }
}
