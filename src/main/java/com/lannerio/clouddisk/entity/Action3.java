/*
 * Callback that receives three typed values, T1 through T3, and returns nothing.
 */
package com.lannerio.clouddisk.entity;

public interface Action3<T1, T2, T3> {
    void call(T1 t1, T2 t2, T3 t3);
}
