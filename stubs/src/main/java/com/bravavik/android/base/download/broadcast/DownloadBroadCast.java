package com.bravavik.android.base.download.broadcast;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Fox ad SDK's install watcher: remembers which packages' installs are awaited. */
public class DownloadBroadCast {
    private final Map<String, String> awaited = new HashMap<>();

    public void register(String packageName, String iconUri) {
        awaited.put(packageName, iconUri);
    }
}
