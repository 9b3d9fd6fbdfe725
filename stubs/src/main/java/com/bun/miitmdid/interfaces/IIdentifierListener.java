package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface IIdentifierListener {
    default void OnSupport(boolean a0, com.bun.miitmdid.interfaces.IdSupplier a1) { }
}
