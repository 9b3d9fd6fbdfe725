package com.tencent.klevin.ads.widget.video.audio;

/** Stand-in for the Klevin ad SDK's volume reaction to a focus loss. */
public enum VolumeMode {
    VOLUME_OFF
}
