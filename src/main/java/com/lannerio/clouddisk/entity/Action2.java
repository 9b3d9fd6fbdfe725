/*
 * Callback that receives two typed values, T1 and T2, and returns nothing.
 */
package com.lannerio.clouddisk.entity;

public interface Action2<T1, T2> {
    void call(T1 t1, T2 t2);
}
