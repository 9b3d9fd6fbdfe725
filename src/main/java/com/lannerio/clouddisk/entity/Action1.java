/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.lannerio.clouddisk.entity;

public interface Action1<T> {
    void call(T t);
}
