/*
 * Holds the init answer as public fields named like the server's keys, with plain getters. Nothing
 * is checked or defaulted, so absent values read as null or 0.
 */
package com.fn.sdk.httpapi.databean.initsdk;

import java.util.List;

/**
 * The server's answer to /common/init: the channels to start and the report timer settings
 * (is_regular_reporting 2 starts it every report_rate, 1 stops it).
 */
public class InitRequestResponse {
    /**
     * Null until assigned. getList does not substitute an empty list, so a caller iterating it
     * needs a null check.
     */
    public List<ItemInitSdk> list;
    /**
     * Per the class comment only 2 and 1 have a meaning; 0, the default when unset, matches
     * neither.
     */
    public int is_regular_reporting;
    public int report_rate;

    public List<ItemInitSdk> getList() {
        return list;
    }

    public int getIs_regular_reporting() {
        return is_regular_reporting;
    }

    public int getReport_rate() {
        return report_rate;
    }

    /**
     * One channel's settings, copied into a ChannelDataBean for its init.
     */
    public static class ItemInitSdk {
        public String appId;
        public String channelNumber;
        public String thirdAppKey;
        public String thirdChannel;
        public String thirdSecret;
        /**
         * The only numeric field of an item; it reads 0 when unset.
         */
        public int thirdNum;
        public String thirdUrl;
        public String thirdAppId;
        public String thirdAdsId;
        /**
         * Kept apart from thirdAdsId; each getter returns its own field as stored.
         */
        public String ads_id;

        public String getAppId() {
            return appId;
        }

        public String getChannelNumber() {
            return channelNumber;
        }

        public String getThirdAppKey() {
            return thirdAppKey;
        }

        public String getThirdChannel() {
            return thirdChannel;
        }

        public String getThirdSecret() {
            return thirdSecret;
        }

        public int getThirdNum() {
            return thirdNum;
        }

        public String getThirdUrl() {
            return thirdUrl;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public String getAds_id() {
            return ads_id;
        }
    }
}
