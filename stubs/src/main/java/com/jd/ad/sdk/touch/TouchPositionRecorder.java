package com.jd.ad.sdk.touch;

/** Stand-in for the JD ad SDK's touch recorder: where the last touch went down and up. */
public class TouchPositionRecorder {
    public float downX = -999;
    public float downY = -999;
    public float upX = -999;
    public float upY = -999;
}
