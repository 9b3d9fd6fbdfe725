/*
 * Event object carrying one connectivity flag; the constructor overwrites the field's default of
 * true.
 */
package com.lannerio.clouddisk.event;

public class NetStatusEvent {

    public boolean isConnected = true;

    public NetStatusEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
