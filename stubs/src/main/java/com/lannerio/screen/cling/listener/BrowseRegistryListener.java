package com.lannerio.screen.cling.listener;

/**
 * Stand-in for the DLNA casting module's UPnP registry listener. Without a UPnP stack the registry
 * never reports a device, so the listener set here is never called.
 */
public class BrowseRegistryListener {
    private DeviceListChangedListener onDeviceListChangedListener;

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        onDeviceListChangedListener = listener;
    }
}
