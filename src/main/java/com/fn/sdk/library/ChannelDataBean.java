/*
 * Holds one channel's ad configuration: app and ad slot ids, a channel number, and the third-party
 * URL, channel, count, app id, key, secret and ad id. fromItem copies these out of one item of the
 * init-SDK response, so each response item becomes its own bean. The fields are public and also
 * have setters and getters, so callers may write them either way. toString prints every field for
 * logging.
 */
package com.fn.sdk.library;

import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

public class ChannelDataBean {
    public String appId;
    public String adsId;
    public String thirdUrl;
    public String channelNumber;
    public String thirdChannel;
    /**
     * A primitive int, so it reads 0 until set rather than null.
     */
    public int thirdNum;
    public String thirdAppKey;
    public String thirdSecret;
    public String thirdAdsId;
    public String thirdAppId;
    /**
     * Not filled by fromItem; it stays null until setRequestId is called.
     */
    public String requestId;

    public void setThirdNum(int thirdNum) {
        this.thirdNum = thirdNum;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setThirdChannel(String thirdChannel) {
        this.thirdChannel = thirdChannel;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }

    /**
     * Prints all eleven fields in declaration order; the thirdAppId value appears under the label
     * thirdAppid.
     */
    @Override
    public String toString() {
        return "ChannelDataBean{" +
                "appId='" + appId + '\'' +
                ", adsId='" + adsId + '\'' +
                ", thirdUrl='" + thirdUrl + '\'' +
                ", channelNumber='" + channelNumber + '\'' +
                ", thirdChannel='" + thirdChannel + '\'' +
                ", thirdNum=" + thirdNum +
                ", thirdAppKey='" + thirdAppKey + '\'' +
                ", thirdSecret='" + thirdSecret + '\'' +
                ", thirdAdsId='" + thirdAdsId + '\'' +
                ", thirdAppid='" + thirdAppId + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }

    public String getAdsId() {
        return adsId;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public void setThirdAppKey(String thirdAppKey) {
        this.thirdAppKey = thirdAppKey;
    }

    public String getThirdSecret() {
        return thirdSecret;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    /**
     * Builds a new bean by passing each item value through its setter; requestId is left unset and
     * adsId comes from the item's getAds_id. Nothing checks item for null, so a null item throws
     * NullPointerException at the first getter call.
     */
    public static ChannelDataBean fromItem(InitRequestResponse.ItemInitSdk item) {
        ChannelDataBean bean = new ChannelDataBean();
        bean.setAppId(item.getAppId());
        bean.setChannelNumber(item.getChannelNumber());
        bean.setThirdAppKey(item.getThirdAppKey());
        bean.setThirdChannel(item.getThirdChannel());
        bean.setThirdSecret(item.getThirdSecret());
        bean.setThirdNum(item.getThirdNum());
        bean.setThirdUrl(item.getThirdUrl());
        bean.setThirdAppId(item.getThirdAppId());
        bean.setThirdAdsId(item.getThirdAdsId());
        bean.setThirdAdsId(item.getThirdAdsId());
        bean.setAdsId(item.getAds_id());
        return bean;
    }
}
