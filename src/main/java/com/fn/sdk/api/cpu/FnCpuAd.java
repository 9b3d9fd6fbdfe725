/*
 * Holds three settings and hands them to the shared CpuAdManager singleton when loadAd runs.
 * Setters only take effect if they are called before loadAd.
 */
package com.fn.sdk.api.cpu;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.CpuAdManager;
import com.fn.sdk.sdk.model.baidu.CpuChannel;

public class FnCpuAd {

    private String fontSize = "";
    private boolean darkMode = false;
    /**
     * Starts as the numeric value of CpuChannel.CHANNEL_RECOMMEND. loadAd sends it as decimal
     * text, so a value of 5 becomes "5".
     */
    private int loadChanel = CpuChannel.CHANNEL_RECOMMEND.getValue();

    public String getFontSize() {
        return fontSize;
    }

    public int getLoadChanel() {
        return loadChanel;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Values are passed by position, not by name: darkMode goes to setAutoDownload, the channel to
     * setChannelId as text, and fontSize to setUserId. The manager then loads into adContainer.
     */
    public void loadAd(Activity activity, ViewGroup adContainer, String codeId, FnCpuAdListener listener) {
        CpuAdManager.getInstance().setAutoDownload(isDarkMode())
                .setChannelId(String.valueOf(getLoadChanel()))
                .setUserId(getFontSize())
                .load(activity, adContainer,codeId,listener);
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setLoadChanel(int loadChanel) {
        this.loadChanel = loadChanel;
    }
}
