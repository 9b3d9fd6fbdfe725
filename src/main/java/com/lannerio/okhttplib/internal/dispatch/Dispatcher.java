/*
 * Contract for running submitted work asynchronously and releasing the dispatcher when done.
 */
package com.lannerio.okhttplib.internal.dispatch;

public interface Dispatcher {

    void dispatch(Runnable runnable);

    void destroy();

}
