package com.fn.sdk.library;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理广告请求、展示、关闭的状态变化
 */

public class AdStateTracker {

    /**
     * Keys come from buildKey; a key present with true means the state was reached. Only requested
     * entries are ever removed.
     */
    public ConcurrentHashMap<String, Boolean> requested;
    public ConcurrentHashMap<String, Boolean> shown;
    public ConcurrentHashMap<String, Boolean> dismissed;

    public AdStateTracker() {
        shown = new ConcurrentHashMap<>();
        requested = new ConcurrentHashMap<>();
        dismissed = new ConcurrentHashMap<>();
    }

    /**
     * 标记广告已展示
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized void markShown(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        shown.put(key, true);
    }

    /**
     * 广告是否展示
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized boolean isShown(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        // containsKey is checked first because unboxing a missing entry from get would throw
        // NullPointerException.
        return shown.containsKey(key) && shown.get(key);
    }

    /**
     * 标记广告已关闭
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized void markDismissed(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        dismissed.put(key, true);
    }

    /**
     * 广告是否关闭
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized boolean isDismissed(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        return dismissed.containsKey(key) && dismissed.get(key);
    }

    /**
     * 标记广告已请求
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized void markRequested(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        requested.put(key, true);
    }

    /**
     * 清除广告请求标记
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized void clearRequested(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        requested.remove(key);
    }

    /**
     * 广告是否请求
     * @param placeName 代码位
     * @param accountName 账号名字
     * @param channelName 渠道名字
     * @param adsName 广告名字
     */
    public synchronized boolean isRequested(String placeName, String accountName, String channelName, String adsName) {
        String key = buildKey(placeName, accountName, channelName, adsName);
        return requested.containsKey(key) && requested.get(key);
    }

    /**
     * 至少有一个广告已请求
     */
    public synchronized boolean hasRequested() {
        if (requested.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 构成key
     */
    public final String buildKey(String placeName, String accountName, String channelName, String adsName) {
        StringBuilder sb = new StringBuilder();
        sb.append(placeName);
        sb.append("-");
        sb.append(accountName);
        if (!TextUtils.isEmpty(channelName)) {
            sb.append("-");
            sb.append(channelName);
        }
        if (!TextUtils.isEmpty(adsName)) {
            sb.append("-");
            sb.append(adsName);
        }
        return sb.toString();
    }

    /**
     * The null checks only matter if a public map field has been set to null from outside.
     */
    public synchronized int dismissedCount() {
        return dismissed == null ? 0 : dismissed.size();
    }

    public synchronized int requestedCount() {
        return requested == null ? 0 : requested.size();
    }

    public synchronized int shownCount() {
        return shown == null ? 0 : shown.size();
    }
}
