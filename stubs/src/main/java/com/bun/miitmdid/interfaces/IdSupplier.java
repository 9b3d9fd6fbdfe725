package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class IdSupplier {
    /**
     * This returns null, where the real supplier returns the device's ID.
     */
    public String getOAID() { return null; }
    public String getVAID() { return null; }
    public String getAAID() { return null; }
}
