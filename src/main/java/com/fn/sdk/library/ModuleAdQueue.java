/*
 * Keeps at most one reward ad callback: addIfEmpty stores one only into an empty list, peekLastAd
 * reads it and clear empties it, all under the instance lock.
 */
package com.fn.sdk.library;

import android.util.Log;

import java.util.LinkedList;

public class ModuleAdQueue {
    public LinkedList<AdItem> adQueue = new LinkedList<>();
    public static final String TAG = "com.fn.sdk.library.g6";

    public synchronized boolean addIfEmpty(SelfTyped adCallback, AdItem.ItemState state,
                                                  long time, String orderID, String bundleKey,
                                                  String extra, String adsId) {
        boolean result = false;
        // Returns false and stores nothing when an item is already queued, so a second caller's
        // callback is dropped.
        if (adQueue != null && adQueue.size() == 0) {
            AdItem ad = new AdItem();
            ad.setType(AdItem.AdType.AD_REWARD);
            ad.setAdCallback(adCallback);
            ad.setState(state);
            ad.setTime(time);
            adQueue.add(ad);
            result = true;
        }
        return result;
    }

    public synchronized AdItem peekLastAd() {
        Log.e(TAG, "moduleAdBaseVector-size:" + adQueue.size());
        AdItem adItem = null;
        // An empty queue yields null.
        if (adQueue != null && adQueue.size() > 0) {
            adItem = adQueue.peekLast();
        }
        return adItem;
    }

    public synchronized void clear() {
        if (adQueue != null && adQueue.size() > 0) {
            adQueue.clear();
        }
    }
}
