package com.lannerio.screen.cling.entity;

/**
 * Stand-in for the DLNA casting module's renderer device (a TV or box found on the LAN). The
 * stand-in finds no device, so none is ever built; there is no UPnP device class to wrap.
 */
public class ClingDevice implements IDevice<Object> {
    private final String name;

    public ClingDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
