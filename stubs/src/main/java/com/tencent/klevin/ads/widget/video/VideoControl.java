package com.tencent.klevin.ads.widget.video;

import android.media.MediaDataSource;

/** Stand-in for the Klevin ad SDK's player contract and its listeners. */
public interface VideoControl {
    boolean isPlaying();

    void setDataSource(String path);

    void setDataSource(MediaDataSource source);

    boolean isMuted();

    void muteAudio();

    void unmuteAudio();

    void play();

    void pause();

    int getCurrentPosition();

    int getDuration();

    PlaybackState getVideoState();

    /** Playback state changes. */
    interface VideoStateListener {
        void onVideoPrepared();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoStop();

        void onVideoComplete();

        void onVideoError(int what, int extra);
    }

    /** MediaPlayer info events. */
    interface VideoInfoListener {
        void onInfo(int what, int extra);
    }

    /** A finished seek, at the position reached. */
    interface VideoSeekListener {
        void onSeekComplete(int position);
    }
}
