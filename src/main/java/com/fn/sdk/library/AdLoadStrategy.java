/*
 * Shares the state of one ad load among competing channels. Keys built from tag, slotId, adType
 * and posId are marked requested by markRequest or canShow, and reportError clears that mark and
 * marks the key dismissed. The show checks pass only while no key at all is requested or shown.
 * Per-key results gather in adRecords through updateAdRecord, keyed by buildRecordKey, and error
 * text gathers in errorLog. Nearly every method locks on this object, so channels answering on
 * different threads see one consistent state; initState resets it for a new round.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks request and show state per key (tag, slotId, adType, posId) and collects error text and
 * per-key results.
 */
public abstract class AdLoadStrategy<T> {
    public Activity activity;
    public StrategyParam adConfig;
    public ViewGroup container;
    public AdLoadCallback adLoadParams;
    /**
     * Set only by release and never cleared here; volatile, so a read without the lock still sees
     * it.
     */
    public volatile boolean released = false;
    /**
     * Starts true and no method here changes it.
     */
    public volatile boolean available = true;
    /**
     * Entries are concatenated with no separator.
     */
    public volatile StringBuffer errorLog = new StringBuffer();
    /**
     * Emptied in place by initState, so code holding this list sees the reset.
     */
    public List<AdCandidate> adRecords;
    public String emptyText = "";
    public List<AdBean> adList = new ArrayList<>();
    /**
     * When null, dispatchAdCallback drops its call.
     */
    public ModuleAdQueue dispatchCallback;
    /**
     * Replaced as a whole by initState rather than emptied.
     */
    public AdStateTracker adStateTracker;
    public String slotId = "";
    public String orderId = "";

    /**
     * Everything a round needs exists after construction, so initState is only needed before a
     * later round.
     */
    public AdLoadStrategy(){
        adRecords = new ArrayList<>();
        adRecords.clear();
        adStateTracker = new AdStateTracker();
    }

    /**
     * Starts a new round: no key requested, shown or dismissed, no error text and no results.
     */
    public synchronized void initState() {
        adStateTracker = new AdStateTracker();
        // A new buffer rather than an emptied one, so a reference taken earlier keeps the old
        // text.
        errorLog = new StringBuffer();
        adRecords.clear();
    }

    public StrategyParam getConfig(){
        return adConfig;
    }

    /**
     * True only when this key is neither shown nor requested and the tracker holds no requested
     * and no shown entry for any key. Nothing is modified.
     */
    public synchronized boolean isAvailable(String tag, String slotId, String adType, String posId) {
        boolean shown = adStateTracker.isShown(tag, slotId, adType, posId);
        boolean requested = adStateTracker.isRequested(tag, slotId, adType, posId);
        boolean ready = !shown && !requested;
        int requestedNumbers = adStateTracker.requestedCount();
        int shownNumbers = adStateTracker.shownCount();
        // Example: key A is requested and key B is untouched. For B, shown and requested are both
        // false, but requestedNumbers is 1, so the result is false.
        return ready && requestedNumbers == 0 && shownNumbers == 0;
    }

    /**
     * Same test as isAvailable, plus marking, done atomically under the lock. The key is marked
     * requested even when the result is false, so among concurrent callers at most one gets true.
     */
    public synchronized boolean canShow(String tag, String slotId, String adType, String posId) {
        boolean shown = adStateTracker.isShown(tag, slotId, adType, posId);
        boolean requested = adStateTracker.isRequested(tag, slotId, adType, posId);
        boolean ready = !shown && !requested;
        int callbackNumbers = adStateTracker.dismissedCount();
        int requestedNumbers = adStateTracker.requestedCount();
        int shownNumbers = adStateTracker.shownCount();
        boolean canLoad = ready && requestedNumbers == 0 && shownNumbers == 0;
        // Example: A calls first, sees zero requested, is marked and gets true. B then sees a
        // count of 1, is marked too and gets false. If A later fails, reportError clears A only,
        // and B's mark still blocks a third key C.
        markRequest(tag, slotId, adType, posId);
        return canLoad;
    }

    public synchronized void markRequest(String tag, String slotId, String adType, String posId) {
        adStateTracker.markRequested(tag, slotId, adType, posId);
    }

    /**
     * Forwards to addIfEmpty while holding this object's lock; with no queue set the call is
     * dropped without notice.
     */
    public synchronized void dispatchAdCallback(SelfTyped self, AdItem.ItemState action, long delay, String tag, String slotId, String adType, String posId) {
        if (dispatchCallback != null) {
            dispatchCallback.addIfEmpty(self, action, delay, tag, slotId, adType, posId);
        }
    }

    /**
     * Only the flag changes; tracker, records and errors stay until initState.
     */
    public synchronized void release() {
        released = true;
    }

    /**
     * needStrategyMark only controls the errorLog entry. The requested mark is always cleared and
     * the key marked dismissed, so the key can pass checkAndMark again.
     */
    public synchronized void reportError(String tag, String slotId, String adType, String posId, int code, String error, boolean needStrategyMark) {
        if (needStrategyMark) {
            appendError(tag, code, error);
        }
        // Logged whatever needStrategyMark is.
        LogUtil.logDebugTagged(tag, String.format("sdk error:[code:%d, message:%s]", code, error));
        adStateTracker.clearRequested(tag, slotId, adType, posId);
        // Example: after A fails while nothing else is requested, hasCachedAd becomes true and
        // isIdle false.
        adStateTracker.markDismissed(tag, slotId, adType, posId);
    }

    /**
     * True once some key was dismissed and none is still requested.
     */
    public boolean hasCachedAd() {
        // Read without the lock. Example: A and B are requested and A fails. One key is dismissed,
        // but B is still requested, so this stays false until B is also cleared.
        return adStateTracker.dismissedCount() > 0 && !adStateTracker.hasRequested();
    }

    /**
     * Like reportError, but also overwrites the bean's session id with the error text and records
     * the key with code -1.
     */
    public synchronized void reportErrorWithBean(String tag, String slotId, String adType, String posId, int code, String error, boolean failed, AdBean bean) {
        if (failed) {
            appendError(tag, code, error);
        }
        LogUtil.logDebugTagged(tag, String.format("sdk error:[code:%d, message:%s]", code, error));
        adStateTracker.clearRequested(tag, slotId, adType, posId);
        adStateTracker.markDismissed(tag, slotId, adType, posId);
        // For code 5 and error "timeout", the session id becomes error:[code:5, message:timeout].
        bean.setSessionId(String.format("error:[code:%d, message:%s]", code, error));
        // The record key comes from the bean's channel number, third app id and third ads id, not
        // from the tag, adType and posId passed in; no ChannelAdBase is kept.
        updateAdRecord(-1, slotId, bean, null);
    }

    /**
     * Right after initState both tests hold, so this is true and hasCachedAd is false; once a key
     * is dismissed it turns false.
     */
    public boolean isIdle() {
        return adStateTracker.dismissedCount() == 0 && !adStateTracker.hasRequested();
    }

    /**
     * Not synchronized itself. reportError and reportErrorWithBean call it under the lock, and
     * StringBuffer.append also locks on its own.
     */
    public void appendError(String tag, int code, String error) {
        LogUtil.logDebugTagged("", String.format("[%s] error, code:%d, message:%s", tag, code, error));
        errorLog.append(String.format("[%s] error, code:%d, message:%s", tag, code, error));
    }

    /**
     * Every record whose key matches gets the new code, but its data is not replaced. With no
     * match a new record is appended. The bean's price is set to the code either way, for example
     * -1 from reportErrorWithBean.
     */
    public synchronized void updateAdRecord(int code, String slotId, AdBean bean, ChannelAdBase adParam) {
        String compare = buildRecordKey(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId());
        boolean alreadyReported = false;
        // The loop does not stop at the first match, so every record with this key gets the code.
        for (int i = 0; i < adRecords.size(); i++) {
            String tag = adRecords.get(i).getDetail();
            if (compare.equals(tag)) {
                adRecords.get(i).setCode(code);
                bean.setPrice(code);
                alreadyReported = true;
            }
        }
        if (!alreadyReported) {
            AdCandidate response = new AdCandidate<>();
            response.setCode(code);
            bean.setPrice(code);
            response.setAdBean(bean);
            // adParam may be null, as reportErrorWithBean passes it.
            response.setData(adParam);
            adRecords.add(response);
        }
    }

    /**
     * Empty adType or posId segments are left out: ("7","s1","","p") gives "7-s1-p". So
     * ("a","b","c","") and ("a","b","","c") both give "a-b-c".
     */
    public final String buildRecordKey(String tag, String slotId, String adType, String posId) {
        StringBuilder detail = new StringBuilder();
        // tag and slotId are always written: ("7", null, "", "") gives "7-null", because appending
        // a null String writes null.
        detail.append(tag);
        detail.append("-");
        detail.append(slotId);
        if (!TextUtils.isEmpty(adType)) {
            detail.append("-");
            detail.append(adType);
        }
        if (!TextUtils.isEmpty(posId)) {
            detail.append("-");
            detail.append(posId);
        }
        return detail.toString();
    }
}
