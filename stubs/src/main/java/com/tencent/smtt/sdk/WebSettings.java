package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 (TBS) browser core's WebSettings: hands on to the system WebView's settings.
 * Settings the system WebView no longer has (app cache, plug-ins, database and geolocation paths)
 * are only kept.
 */
public class WebSettings {

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings settings;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private PluginState pluginState = PluginState.OFF;
    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private String appCachePath;
    private String databasePath;
    private String geolocationDatabasePath;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public boolean getAllowFileAccess() { return settings.getAllowFileAccess(); }

    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }

    public void setAllowFileAccessFromFileURLs(boolean allow) { settings.setAllowFileAccessFromFileURLs(allow); }

    public void setAllowUniversalAccessFromFileURLs(boolean allow) { settings.setAllowUniversalAccessFromFileURLs(allow); }

    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        layoutAlgorithm = algorithm;
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }

    public boolean getBuiltInZoomControls() { return settings.getBuiltInZoomControls(); }

    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    public boolean getUseWideViewPort() { return settings.getUseWideViewPort(); }

    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }

    public void setSupportMultipleWindows(boolean support) { settings.setSupportMultipleWindows(support); }

    public void setAppCacheEnabled(boolean enabled) { appCacheEnabled = enabled; }

    public void setAppCacheMaxSize(long size) { appCacheMaxSize = size; }

    public void setAppCachePath(String path) { appCachePath = path; }

    public boolean getDomStorageEnabled() { return settings.getDomStorageEnabled(); }

    public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }

    public boolean getJavaScriptEnabled() { return settings.getJavaScriptEnabled(); }

    public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }

    public void setGeolocationEnabled(boolean enabled) { settings.setGeolocationEnabled(enabled); }

    public String getDatabasePath() { return databasePath; }

    public void setDatabasePath(String path) { databasePath = path; }

    public void setGeolocationDatabasePath(String path) { geolocationDatabasePath = path; }

    public PluginState getPluginState() { return pluginState; }

    public void setPluginState(PluginState state) { pluginState = state; }
}
