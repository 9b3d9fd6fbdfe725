package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer's player event callback type; the app only clears it (null). */
public interface VideoAllCallBack {
}
