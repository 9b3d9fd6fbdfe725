package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for GSYVideoPlayer's decoder settings. The stand-in players decode with the system
 * MediaPlayer, which uses the hardware codecs already, so the switch is only recorded.
 */
public class GSYVideoType {
    private static boolean mediaCodec;

    public static void enableMediaCodec() {
        mediaCodec = true;
    }
}
