package com.yd.newsdk.sdk.core.data.api.response.config.media;

/** Stand-in for the YD new SDK's media configuration, as the ad network would send it. */
public class MediaConfig {
}
