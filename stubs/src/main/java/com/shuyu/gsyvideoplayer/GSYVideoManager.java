package com.shuyu.gsyvideoplayer;

import cn.jzvd.Jzvd;

/** Stand-in for GSYVideoPlayer's player manager: the stand-in players are Jiaozi players. */
public class GSYVideoManager {
    public static void releaseAllVideos() {
        Jzvd.releaseAllVideos();
    }
}
