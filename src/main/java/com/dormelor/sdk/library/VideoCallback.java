/*
 * Player event callback; only onError must be implemented, and the rest default to doing nothing.
 */
package com.dormelor.sdk.library;

public interface VideoCallback {

    void onError(int code, String msg, String detailedMsg);

    default void onProgress(int duration, long remainTime) {
    }

    default void onPlay() {
    }

    default void onReady() {
    }

    default void onClick() {
    }

    default void onComplete() {
    }

    default void onClose() {
    }
}
