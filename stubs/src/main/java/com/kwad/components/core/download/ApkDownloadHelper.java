package com.kwad.components.core.download;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou ad SDK's app download helper: the views that show its progress. */
public class ApkDownloadHelper {
    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Shows the download's state. */
    public interface Listener {
    }
}
