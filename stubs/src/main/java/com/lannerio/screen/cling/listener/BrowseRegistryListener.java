package com.lannerio.screen.cling.listener;

import com.lannerio.screen.cling.entity.IDevice;

/**
 * Stand-in for the DLNA casting module's UPnP registry listener: the stand-in manager's search
 * reports the renderer it finds here, and the listener hands it on.
 */
public class BrowseRegistryListener {
    private DeviceListChangedListener onDeviceListChangedListener;

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        onDeviceListChangedListener = listener;
    }

    public void deviceAdded(IDevice<?> device) {
        if (onDeviceListChangedListener != null) onDeviceListChangedListener.onDeviceAdded(device);
    }

    public void deviceRemoved(IDevice<?> device) {
        if (onDeviceListChangedListener != null) onDeviceListChangedListener.onDeviceRemoved(device);
    }
}
