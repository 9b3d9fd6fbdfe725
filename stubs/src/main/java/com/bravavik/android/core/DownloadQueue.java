package com.bravavik.android.core;

import com.liulishuo.okdownload.UnifiedListenerManager;

/** Stand-in for the Fox ad SDK's download queue: OkDownload's listener manager, one for the app. */
public class DownloadQueue extends UnifiedListenerManager {
    private static final DownloadQueue INSTANCE = new DownloadQueue();

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }
}
