/*
 * Wraps one draw ad of any channel as a generic item, together with the per-item state a page
 * keeps: exposure, end, pause, reward and look time. getDrawView, onResume and onDestroy pick
 * their action from the runtime class of item, never from type, so a mismatched type changes none
 * of them.
 */
package com.fn.sdk.api.draw;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * One draw ad handed to the page: the channel's ad object (type 1 Pangle express, 2 Kuaishou,
 * 3 GDT native), its place in the list, and the play state the page keeps for it.
 */
public class FnDrawData<T> {
    /**
     * Stored for callers only; none of the methods below reads it.
     */
    private int type;
    private T item;
    private int position;
    /**
     * When set, getDrawView returns it before asking the channel object for a view.
     */
    private View itemView;
    private boolean exposure;
    private boolean end;
    private boolean pause;
    private boolean reward;
    private long lookTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public boolean isExposure() {
        return exposure;
    }

    public void setExposure(boolean exposure) {
        this.exposure = exposure;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public long getLookTime() {
        return lookTime;
    }

    public void setLookTime(long lookTime) {
        this.lookTime = lookTime;
    }

    /**
     * The view the channel drew for this ad, or null when it has none.
     */
    public View getDrawView(Context context) {
        if (itemView != null) return itemView;
        // KsDrawAd builds its view from the given context, while TTNativeExpressAd returns its
        // express view and ignores the context.
        if (item instanceof KsDrawAd) return ((KsDrawAd) item).getDrawView(context);
        if (item instanceof TTNativeExpressAd) return ((TTNativeExpressAd) item).getExpressAdView();
        // A NativeUnifiedADData item, a null item or an item of any other class ends here, so for
        // those only setItemView supplies a view.
        return null;
    }

    /**
     * A GDT native video stops while the page is away and goes on here.
     */
    public void onResume() {
        // Items of the other channels are left untouched.
        if (item instanceof NativeUnifiedADData) ((NativeUnifiedADData) item).resume();
    }

    /**
     * Releases the channel's ad when the page goes away.
     */
    public void onDestroy() {
        // KsDrawAd items get no call here, and item and itemView keep their references afterwards.
        if (item instanceof TTNativeExpressAd) ((TTNativeExpressAd) item).destroy();
        if (item instanceof NativeUnifiedADData) ((NativeUnifiedADData) item).destroy();
    }

    @Override
    public String toString() {
        // Only type and position are printed; the item and the flags are left out.
        return "FnDrawData{type=" + type + ", position=" + position + "}";
    }
}
