package com.tencent.klevin.ads.widget.video;

/** Stand-in for the Klevin ad SDK's player controls (its media controller view contract). */
public interface BiddingRequestManager {
    boolean isShown();

    void show();

    void hide();

    void updateMuteState();

    void setMediaPlayer(VideoControl player);
}
