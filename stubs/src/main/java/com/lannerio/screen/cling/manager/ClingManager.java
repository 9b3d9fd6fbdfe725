package com.lannerio.screen.cling.manager;

import android.content.Context;

import com.lannerio.screen.cling.entity.ClingDevice;
import com.lannerio.screen.cling.entity.IDevice;
import com.lannerio.screen.cling.listener.BrowseRegistryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the DLNA casting module's manager of the UPnP service. There is no UPnP stack here:
 * a search finds no renderer on the LAN, so the device list stays empty and no device is ever
 * selected by the screens.
 */
public class ClingManager {
    private static ClingManager instance;

    private final List<BrowseRegistryListener> listeners = new ArrayList<>();
    private ClingDevice selectedDevice;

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
    }

    /** Sends no search: without a UPnP stack no renderer answers. */
    public void searchDevices() {
    }

    /** The renderers found so far: always none here. */
    public Collection<IDevice<?>> getDmrDevices() {
        return Collections.emptyList();
    }

    public ClingDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(ClingDevice device) {
        selectedDevice = device;
    }

    /** Subscribes to the selected renderer's transport events; there is no renderer to subscribe to. */
    public void registerAVTransport(Context context) {
    }

    /** Subscribes to the selected renderer's volume events; there is no renderer to subscribe to. */
    public void registerRenderingControl(Context context) {
    }

    public void destroy() {
        listeners.clear();
        selectedDevice = null;
    }
}
