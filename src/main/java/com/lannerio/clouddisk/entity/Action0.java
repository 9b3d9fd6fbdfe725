/*
 * Callback that takes no arguments and returns nothing.
 */
package com.lannerio.clouddisk.entity;

public interface Action0 {
    void call();
}
