/*
 * Carries one queued ad's callback; dispatch calls the callback's self method when one is set and
 * does nothing when it is null.
 */
package com.fn.sdk.library;

public class AdItem {
    public SelfTyped adCallback;

    public AdItem() {
        ItemState state = ItemState.IS_READ;
    }

    public void setType(AdType type) {

    }

    public enum AdType {
        AD_REWARD,
    }

    /**
     * The callback is the only value that dispatch reads.
     */
    public void setAdCallback(SelfTyped adCallback) {
        this.adCallback = adCallback;
    }

    public void setState(ItemState state) {

    }

    public void setTime(long time) {

    }

    public enum ItemState {
        IS_READ,
        TIME,

    }


    public void dispatch() {
        if (adCallback != null) {
            adCallback.self();
        }
    }
}
