package com.fn.sdk.library;

/**
 * Timer hooks. The unit of delay's argument is set by implementations.
 */
public interface TimerListener {
    void start();
    void cancel();
    void  delay(long l);
}
