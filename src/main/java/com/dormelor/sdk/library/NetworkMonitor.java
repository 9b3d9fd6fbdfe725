/*
 * Singleton flag that counts as valid only while enabled and within expireSeconds of the last
 * setEnabled call.
 */
package com.dormelor.sdk.library;

public class NetworkMonitor {
    public static NetworkMonitor instance;
    public boolean enabled = false;
    public static long lastUpdateSec = System.currentTimeMillis() / 1000L;
    public static long expireSeconds = 600;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null)
            instance = new NetworkMonitor();
        return instance;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
        // Disabling also resets the timer, but isValid then returns false regardless.
        lastUpdateSec = System.currentTimeMillis() / 1000L;
    }

    public boolean isValid() {
        if(!this.enabled)
            return false;
        // Counts in seconds since the update: set at 1000 s, it is still valid at 1600 (600 is not
        // > 600) and expired at 1601.
        if (System.currentTimeMillis() / 1000L - lastUpdateSec > expireSeconds)
            return false;
        return true;
    }
}
