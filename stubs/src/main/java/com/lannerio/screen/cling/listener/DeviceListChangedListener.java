package com.lannerio.screen.cling.listener;

import com.lannerio.screen.cling.entity.IDevice;

/** Stand-in for the DLNA casting module's listener of renderers appearing on or leaving the LAN. */
public interface DeviceListChangedListener {
    void onDeviceAdded(IDevice<?> device);

    void onDeviceRemoved(IDevice<?> device);
}
