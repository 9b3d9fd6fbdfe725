package com.lannerio.screen.cling.entity;

/** Stand-in for the DLNA casting module's device type; T is the UPnP stack's device class. */
public interface IDevice<T> {
}
