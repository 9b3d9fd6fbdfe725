/*
 * Pairs each Baidu content channel with a fixed integer id, read through getValue. Only the
 * recommend channel is defined.
 */
package com.fn.sdk.sdk.model.baidu;

/**
 * Baidu content-union channels a content page can open on; recommend is the default.
 */
public enum CpuChannel {
    CHANNEL_RECOMMEND(1022);

    private final int value;

    CpuChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
