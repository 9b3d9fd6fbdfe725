package com.kwad.sdk.core.response.model;

/** Stand-in for the Kuaishou ad SDK's ad facts. */
public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdProductInfo adProductInfo = new AdProductInfo();
    public VideoMaterial videoMaterial = new VideoMaterial();
    public int autoPlayType;
    public int adStyle;
    public int playableStyle;
    public String coverUrl;

    /** The texts and app of the ad. */
    public static class AdBaseInfo {
        public String adDescription;
        public String adTitle;
        public String appIconUrl;
        public String actionText;
        public String extraInfo;
        public boolean liveSubscribe;
    }

    /** The ad's video. */
    public static class VideoMaterial {
        public long videoDuration;
    }
}
