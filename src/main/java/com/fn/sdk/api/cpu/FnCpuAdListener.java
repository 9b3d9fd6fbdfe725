/*
 * Declares the content page callbacks: onLoad passes the FnCpuData, status comes as a string-keyed
 * map, and impressions arrive as strings, separately for ads and for content.
 */
package com.fn.sdk.api.cpu;

import com.fn.sdk.api.cpu.model.FnCpuData;

import java.util.Map;

/**
 * What the app hears about one content (cpu) page.
 */
public interface FnCpuAdListener {
    void onLoad(FnCpuData data);

    void onContentStatus(Map<String, Object> status);

    void onAdImpression(String impression);

    void onContentImpression(String impression);

    void onAdClicked();

    void onContentClicked();

    void onExit();

    void onError(int code, String message, String detail);
}
