/*
 * Countdown callbacks: start, finish, and each tick with the milliseconds remaining.
 */
package com.fn.sdk.library;

public interface TimerListener {
    void onStart();
    void onFinish();
    void  onTick(long millisUntilFinished);
}
