package com.lannerio.screen.cling.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannerio.screen.cling.entity.ClingDevice;
import com.lannerio.screen.cling.entity.IDevice;
import com.lannerio.screen.cling.listener.BrowseRegistryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the DLNA casting module's manager of the UPnP service. There is no UPnP stack here:
 * a search finds the one stand-in renderer (StandInRenderer) and reports it to the listeners;
 * subscribing to its transport sends its state changes as the module's state broadcasts.
 */
public class ClingManager {
    private static ClingManager instance;

    private final List<BrowseRegistryListener> listeners = new ArrayList<>();
    private final Set<BrowseRegistryListener> told = new HashSet<>();
    private ClingDevice selectedDevice;
    private boolean found;

    public static synchronized ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    public void addListener(BrowseRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BrowseRegistryListener listener) {
        listeners.remove(listener);
        told.remove(listener);
    }

    /** Finds the stand-in renderer: its answer comes in on the main thread, and each listener hears of it once. */
    public void searchDevices() {
        new Handler(Looper.getMainLooper()).post(() -> {
            found = true;
            for (BrowseRegistryListener l : new ArrayList<>(listeners)) {
                if (told.add(l)) l.deviceAdded(StandInRenderer.get().device());
            }
        });
    }

    /** The renderers found so far. */
    public Collection<IDevice<?>> getDmrDevices() {
        return found ? Collections.singletonList(StandInRenderer.get().device()) : Collections.emptyList();
    }

    public ClingDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(ClingDevice device) {
        selectedDevice = device;
    }

    /** Subscribes to the selected renderer's transport events. */
    public void registerAVTransport(Context context) {
        if (selectedDevice != null) StandInRenderer.get().subscribe(context);
    }

    /** Subscribes to the selected renderer's volume events (the stand-in reports volume on request only). */
    public void registerRenderingControl(Context context) {
    }

    public void destroy() {
        listeners.clear();
        told.clear();
        found = false;
    }
}
