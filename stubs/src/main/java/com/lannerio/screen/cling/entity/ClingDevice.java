package com.lannerio.screen.cling.entity;

/**
 * Stand-in for the DLNA casting module's renderer device (a TV or box found on the LAN): the stand-in
 * renderer's name; there is no UPnP device class to wrap.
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
