package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's vendor-channel (plugin platform) bridge: no push service is reached, so
 * following the host activity's start and stop does nothing.
 */
public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) { }

    public void onStart(android.app.Activity activity) { }

    public void onStop(android.app.Activity activity) { }
}
